/*
 * Builds one row of a list with a check box: it inflates the row layout, caches its views, and
 * makes both the check image and its surrounding area toggle a checked flag. A check change
 * updates the drawable, writes "Y" or "N" into the bound item, and asks the owning activity to
 * refresh the title count. Touch-driven checks first ask the activity whether its maximum would be
 * exceeded, and they leave the row unchecked if it would. setPortEdu_Item and setPortEdu_List must
 * both be called before any check change, because both are dereferenced on every toggle.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelrolix.R;
import net.pelrolix.activity.PortEduListActivityWarShortestPathList;

public class PortEdu_Item_ViewWarShortestPathList extends LinearLayout {
    Context mContext = null;

    public PortEdu_Item_ViewWarShortestPathList(Context context) {
        super(context);
        Init(context);
    }

    public PortEdu_Item_ViewWarShortestPathList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ImageView mPortEdu_img;
    TextView mPortEdu_category;
    TextView mPortEdu_title;
    TextView mPortEdu_desc;
    /**
     * The container around the check image. It gets the same click handler, so a tap anywhere in
     * that area toggles the row.
     */
    RelativeLayout mPortEdu_rl_check_box;
    ImageView img_check_box;
    /**
     * The data entry this row shows. Its check-box flag is updated together with the drawable.
     */
    PortEdu_ItemWarShortestPathList listItem;
    /**
     * The owning activity, used for the limit check and the title count refresh.
     */
    PortEduListActivityWarShortestPathList warShortestPathList;
    /**
     * Mirrors the visible check state. Both click handlers read it to decide which way to toggle.
     */
    boolean isChecked = false;


    private void Init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_portedu_list_item_war_shortest_path_list, this, true);

        mPortEdu_img = (ImageView) findViewById(R.id.portedu_img);
        mPortEdu_img.setAdjustViewBounds(true);
        mPortEdu_img.setScaleType(ImageView.ScaleType.FIT_XY);
        mPortEdu_category = (TextView) findViewById(R.id.portedu_category);
        mPortEdu_title = (TextView) findViewById(R.id.portedu_title);
        mPortEdu_desc = (TextView) findViewById(R.id.portedu_desc);
        img_check_box = (ImageView)findViewById(R.id.img_check_box);
        // A tap flips the current state through the touch path, so checking on is subject to the
        // activity's limit.
        img_check_box.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isChecked) {
                            setPortEdu_isCheckedByTouch(true);// 체크가 해제되어있어 true로 만들려고 함.
                        } else {// 체크가 되어있어 false 로 만들려고 함.
                            setPortEdu_isCheckedByTouch(false);
                        }
                    }
                });
        mPortEdu_rl_check_box = (RelativeLayout)findViewById(R.id.rl_check_box);
        // Uses the same toggle logic as the image handler, so both areas keep one shared state.
        mPortEdu_rl_check_box.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isChecked) {
                            setPortEdu_isCheckedByTouch(true);// 체크가 해제되어있어 true로 만들려고 함.
                        } else {// 체크가 되어있어 false 로 만들려고 함.
                            setPortEdu_isCheckedByTouch(false);
                        }
                    }
                });
    }

    public ImageView getPortEdu_img() {
        return mPortEdu_img;
    }

    public void setPortEdu_img(ImageView mPortEdu_img) {
        this.mPortEdu_img = mPortEdu_img;
    }

    public TextView getPortEdu_category() {
        return mPortEdu_category;
    }

    public void setPortEdu_category(TextView mPortEdu_category) {
        this.mPortEdu_category = mPortEdu_category;
    }

    public TextView getPortEdu_title() {
        return mPortEdu_title;
    }

    public void setPortEdu_title(TextView mPortEdu_title) {
        this.mPortEdu_title = mPortEdu_title;
    }

    public TextView getPortEdu_desc() {
        return mPortEdu_desc;
    }

    public void setPortEdu_desc(TextView mPortEdu_desc) {
        this.mPortEdu_desc = mPortEdu_desc;
    }

    /**
     * Programmatic path: unlike the touch path, it sets the state without asking the activity
     * about its limit. It still updates the drawable and the item flag and refreshes the title
     * count.
     */
    public void setPortEdu_isChecked(Boolean isChecked) {
        this.isChecked = isChecked;
        if(isChecked) {
            img_check_box.setBackgroundResource(R.drawable.war_policy_check_on);
            listItem.setPortEdu_is_check_box("Y");
            warShortestPathList.setCountOnTitle();
        }else {
            img_check_box.setBackgroundResource(R.drawable.war_policy_check);
            listItem.setPortEdu_is_check_box("N");
            warShortestPathList.setCountOnTitle();
        }
    }
    /**
     * The field is set first and then reverted if the limit blocks the change. For example, with
     * the row unchecked, a tap calls this with true; if maxCountExceed(true) returns true,
     * isChecked goes back to false and nothing is drawn, written or recounted.
     */
    public void setPortEdu_isCheckedByTouch(Boolean isChecked) {
        this.isChecked = isChecked;
        if(isChecked) {
            // When this is true, the early return skips the drawable change, the "Y" write and the
            // title refresh.
            boolean isItStay = warShortestPathList.maxCountExceed(true); // 머물러야 하는가?
            if(isItStay){
                // the item was not checked, so keep the state unchecked
                this.isChecked = false;
                return;
            }else {
                img_check_box.setBackgroundResource(R.drawable.war_policy_check_on);
                listItem.setPortEdu_is_check_box("Y");
                warShortestPathList.setCountOnTitle();
            }
        }else {
            img_check_box.setBackgroundResource(R.drawable.war_policy_check);
            listItem.setPortEdu_is_check_box("N");
            warShortestPathList.setCountOnTitle();
        }
    }
    /**
     * Must be set before any toggle, because both check paths call setPortEdu_is_check_box on this
     * item.
     */
    public void setPortEdu_Item(PortEdu_ItemWarShortestPathList listItem) { this.listItem = listItem; }
    /**
     * Must be set before any toggle, because both check paths call setCountOnTitle on it and the
     * touch path also calls maxCountExceed.
     */
    public void setPortEdu_List(PortEduListActivityWarShortestPathList list) {
        this.warShortestPathList = list;
    }
}
