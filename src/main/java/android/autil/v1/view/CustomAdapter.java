/*
 * Builds list rows from one row layout and lets a caller-supplied ListRowManager fill each row. A
 * new row is inflated, scaled with AImg.onResizeView and tagged with a ViewHolder. A recycled row
 * reuses its existing holder, so scaling happens only when a row is first inflated.
 */
package android.autil.v1.view;

import android.autil.v1.AImg;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class CustomAdapter<T> extends ArrayAdapter<T> {
    private Context context;
    private List<T> listRowDataList;
    private int rowResId;
    private LayoutInflater layoutInflater;
    private ListRowManager<T>  listRowManager;

    public CustomAdapter(Context context, int resourceId, List<T> rowData, ListRowManager<T> listRowManager) {
        super(context, resourceId, rowData);
        this.context = context;
        this.rowResId = resourceId;
        this.listRowDataList = rowData;
        this.listRowManager = listRowManager;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Size comes from the same list given to super, so it matches the list the manager
        // receives.
        return  this.listRowDataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;

        if (rowView == null) {
            viewHolder = new ViewHolder();

            rowView = layoutInflater.inflate(rowResId, null);
            rowView.setTag(viewHolder);

            AImg.onResizeView(this.context, rowView);
        } else {
            // Recycled views all come from the branch above, which set the ViewHolder tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a reused holder still holds its previous row's position.
        viewHolder.position = position;

        return this.listRowManager.getListRowView(this.listRowDataList, viewHolder, position, rowView, parent);
    }

    public static class ViewHolder {
        public int position;
    }

    public interface ListRowManager<T> {
        View getListRowView(List<T> listRowDataItem, CustomAdapter.ViewHolder listRowHolder, int position, View listRowView, ViewGroup parent);
    }
}
