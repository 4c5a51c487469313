/*
 * Renders one page of a paged list of education items kept in the shared PelrolixConfig global EC
 * list. newInstance stores the zero-based page index in the arguments. onCreate reads that index
 * back along with the global device type. onCreateView then fills a title, a "[n/total]" label and
 * a thumbnail loaded through MkCache for that index. When the list is empty, a fixed string
 * replaces the title and the label is cleared. Taps on the thumbnail go to the Callback registered
 * with setOnCallback, so the owner has to register one before the view can be tapped.
 */
package net.pelrolix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.MkCache;

import net.pelrolix.R;

public class EduItemFragment extends Fragment {
	private static final String ARG_CURRENT_PAGE = "ARG_CURRENT_PAGE";

	private int mCurrentPage;

	private ImageView edu_thumb;
	private TextView edu_title;
	private TextView edu_page;
    public int mDeviceType;

	/**
	 * The page travels in the arguments Bundle because the framework restores arguments when it
	 * re-creates a fragment with the no-arg constructor.
	 */
	public static EduItemFragment newInstance(int page) {
		EduItemFragment fragment = new EduItemFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_CURRENT_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	public EduItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mCurrentPage = getArguments().getInt(ARG_CURRENT_PAGE);
		}


        // Read once per creation, so a later change to the global device type shows only on
        // fragments created afterwards.
        mDeviceType =  soldelix.apiclass.PelrolixConfig.instance().getGlobalCP().g_DeviceType;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_edu_item,
				container, false);
		edu_thumb = (ImageView) rootView.findViewById(R.id.edu_thumb);
		edu_title = (TextView) rootView.findViewById(R.id.edu_title);
		edu_page = (TextView) rootView.findViewById(R.id.edu_page);

		if (PelrolixConfig.instance().getGlobalEC().isEmpty()) {
			edu_title.setText(R.string.eduitem_op1);
			edu_page.setText("");
		} else {
            // The label is one-based: page index 2 in a 5-item list gives "[3/5]".
            String s = "[" + Integer.toString(mCurrentPage + 1) + "/";
            s += Integer.toString(PelrolixConfig.instance().getGlobalEC().size()) + "]";

            edu_title.setText(PelrolixConfig.instance().getGlobalEC().get(mCurrentPage).g_edu_name.toString());
            edu_page.setText(s.toString());

            // Device type 3 gets a 500x650 thumbnail, and every other type gets a 500x500 square.
            if( mDeviceType == 3) {
                MkCache.getMkCahceInstance(getActivity()).load( PelrolixConfig.instance().getGlobalEC().get(mCurrentPage).g_edu_img)
                        .resize(500,650).into(edu_thumb);
            }
            else
            {
                MkCache.getMkCahceInstance(getActivity()).load( PelrolixConfig.instance().getGlobalEC().get(mCurrentPage).g_edu_img)
                        .resize(500,500).into(edu_thumb);
            }

			edu_thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mCallback.onCallback();
				}
			});
		}

		return rootView;
	}

	interface Callback {
		void onCallback();
	}

	private Callback mCallback;

	public void setOnCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
