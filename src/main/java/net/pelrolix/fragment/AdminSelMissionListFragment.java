/*
 * Shows a fixed screen: the view is only the inflated fragment_admin_selmissionlist layout, with
 * no listeners, arguments or state.
 */
package net.pelrolix.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.pelrolix.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AdminSelMissionListFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        View rootView = inflater.inflate( R.layout.fragment_admin_selmissionlist, container, false);

        return rootView;
    }
}
