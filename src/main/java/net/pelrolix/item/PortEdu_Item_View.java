/*
 * Builds one row view for the education list by inflating v_portedu_list_item into this
 * LinearLayout and caching its image, category, title and description views. Callers fill a row
 * through the getters. The setters only swap stored references.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class PortEdu_Item_View extends LinearLayout {
    /**
     * Stored so Init can reach the inflater service.
     */
    Context mContext = null;

    public PortEdu_Item_View(Context context) {
        super(context);
        Init(context);
    }

    public PortEdu_Item_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ImageView mPortEdu_img;
    TextView mPortEdu_category;
    TextView mPortEdu_title;
    TextView mPortEdu_desc;

    /**
     * Inflates the row layout with attachToRoot true, so the layout's views become children of
     * this view and findViewById can find them right away.
     */
    private void Init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_portedu_list_item, this, true);

        mPortEdu_img = (ImageView) findViewById(R.id.portedu_img);
        // Adjusting view bounds with FIT_XY stretches the picture to the ImageView's full size,
        // ignoring its aspect ratio.
        mPortEdu_img.setAdjustViewBounds(true);
        mPortEdu_img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The three text views are bound without any extra setup.
        mPortEdu_category = (TextView) findViewById(R.id.portedu_category);
        mPortEdu_title = (TextView) findViewById(R.id.portedu_title);
        mPortEdu_desc = (TextView) findViewById(R.id.portedu_desc);
    }

    public ImageView getPortEdu_img() {
        return mPortEdu_img;
    }

    /**
     * Replaces the cached reference only. The ImageView in the inflated layout stays in place.
     */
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
    }}
