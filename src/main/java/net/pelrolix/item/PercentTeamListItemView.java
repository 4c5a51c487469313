/*
 * Builds one row view for a team percent list by inflating percent_team_item_view into this
 * LinearLayout and caching its child views in public fields. Both constructors call Init, which
 * binds the thumbnail, progress, star, star text and mission title views. The remaining fields
 * hold whatever their setters supply. Getters and setters only read or swap these references,
 * leaving the inflated layout untouched.
 */
package net.pelrolix.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrolix.R;

public class PercentTeamListItemView extends LinearLayout implements View.OnClickListener{
    /**
     * Stored so Init can ask it for the layout inflater.
     */
    Context mContext = null;

    public PercentTeamListItemView(Context context) {
        super(context);
        Init(context);
    }

    public PercentTeamListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    /**
     * Only the fields looked up in Init get a value at construction; the rest start null until a
     * setter is called.
     */
    public ImageView mIv_PercentTeamThumb_01; // Thumb
    public ImageView mIv_PercentTeamStar;
    public ImageView mIv_PercentTeamGift;
    public ImageView mIv_PercentTeamProgress_01; // Progress
    public TextView mTxt_PercentTeamMissionTitle;
    public TextView mTxt_PercentTeamRate;
    public TextView mTxt_PercentTeamRateUnit;
    /*
     * 별 추가 Viewholder 변수 선언
     */
    public ImageView iv_percent_team_star;
    public TextView iv_percent_star_text;
    /**
     * Runs once per instance, from either constructor, and must finish before any getter is
     * called.
     */
    private void Init(Context context) {
        mContext = context ;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this LinearLayout, which
        // lets findViewById on this view locate them.
        inflater.inflate(R.layout.percent_team_item_view, this, true);

        mIv_PercentTeamThumb_01= (ImageView) findViewById(R.id.iv_percent_team_thumb);
        // Adjusting view bounds with FIT_XY stretches the image to the ImageView's full size
        // without keeping its aspect ratio. The progress image gets the same setup.
        mIv_PercentTeamThumb_01.setAdjustViewBounds(true);
        mIv_PercentTeamThumb_01.setScaleType(ImageView.ScaleType.FIT_XY);
        mIv_PercentTeamProgress_01= (ImageView) findViewById(R.id.iv_percent_team_progress);
        mIv_PercentTeamProgress_01.setAdjustViewBounds(true);
        mIv_PercentTeamProgress_01.setScaleType(ImageView.ScaleType.FIT_XY);
        // The star image and its text are bound without scale settings, keeping the layout's
        // values.
        iv_percent_team_star = (ImageView) findViewById(R.id.iv_percent_team_star);
        iv_percent_star_text = (TextView) findViewById(R.id.iv_percent_star_text);
        // The title is the only TextView bound here. Rate and rate unit depend on their setters.
        mTxt_PercentTeamMissionTitle = (TextView) findViewById(R.id.txt_percent_team_title);

    }

    public ImageView getmIv_PercentTeamThumb_01() {
        return mIv_PercentTeamThumb_01;
    }

    /**
     * Changes only the stored reference. The view inside the inflated layout is not replaced.
     */
    public void setmIv_PercentTeamThumb_01(ImageView mIv_PercentTeamThumb_01) {
        this.mIv_PercentTeamThumb_01 = mIv_PercentTeamThumb_01;
    }

    public ImageView get_iv_percent_team_star() {
        return iv_percent_team_star;
    }

    public TextView get_iv_percent_star_text() {
        return iv_percent_star_text;
    }


    public ImageView getmIv_PercentTeamProgress_01() {
        return mIv_PercentTeamProgress_01;
    }

    public void setmIv_PercentTeamProgress(ImageView mIv_PercentTeamProgress_01) {
        this.mIv_PercentTeamProgress_01 = mIv_PercentTeamProgress_01;
    }

    public TextView getmTxt_PercentTeamMissionTitle() {
        return mTxt_PercentTeamMissionTitle;
    }

    public void setmTxt_PercentTeamMissionTitle(TextView mTxt_PercentTeamMissionTitle) {
        this.mTxt_PercentTeamMissionTitle = mTxt_PercentTeamMissionTitle;
    }

    public ImageView getmIv_PercentTeamStar_01() {
        return mIv_PercentTeamStar;
    }

    public ImageView getmIv_PercentTeamGift_01() {
        return mIv_PercentTeamGift;
    }

    public TextView getmTxt_PercentTeamRate() {
        return mTxt_PercentTeamRate;
    }

    public void setmTxt_PercentTeamRate(TextView mTxt_PercentTeamRate){this.mTxt_PercentTeamRate = mTxt_PercentTeamRate; }

    public TextView getmTxt_PercentTeamRateUnit() {
        return mTxt_PercentTeamRateUnit;
    }

    public void setmTxt_PercentTeamRateUnit(TextView mTxt_PercentTeamRateUnit) {
        this.mTxt_PercentTeamRateUnit = mTxt_PercentTeamRateUnit;
    }

    @Override
    public void onClick(View v) {

    }

}
