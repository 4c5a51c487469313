/*
 * Builds one row view for a percent list by inflating the percent_item_view layout into this
 * LinearLayout and caching its child views in public fields, so an adapter can fill the row
 * without repeated lookups. Both constructors run Init, and the cached fields are bound only
 * there, so Init must finish before any getter is used. The getters and setters only read or swap
 * these stored references. Swapping one does not change the inflated layout itself.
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

public class PercentListItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept from construction so Init can reach the inflater service through it.
     */
    Context mContext = null;

    public PercentListItemView(Context context) {
        super(context);
        // Inflation and view lookup happen here, so a view built in code has its children ready as
        // soon as the constructor returns.
        Init(context);
    }

    public PercentListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    /**
     * Only the views looked up in Init are bound at construction. The other public fields start
     * null and get a value only through their setters.
     */
    public ImageView mIv_PercentThumb_01; // Thumb
    public ImageView mIv_PercentStar;
    public ImageView mIv_PercentGift;
    public ImageView mIv_PercentProgress_01; // Progress
    public ImageView mIv_PercentClear; // Clear 표시 이미지
    public TextView mTxt_PercentTeamCode ;
    public TextView mTxt_PercentTeamTitle;
    public TextView mTxt_PercentProgressRate;
    public TextView mTxt_PercentRate;
    public TextView mTxt_PercentRateUnit;
    /*
     * 별 추가 Viewholder 변수 선언
     */
    public ImageView iv_percent_star;
    public TextView iv_percent_star_text;
    /**
     * Inflates the row layout and binds the cached views. It runs once per instance, from
     * whichever constructor was called.
     */
    private void Init(Context context) {
        mContext = context ;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's views children of this
        // LinearLayout. That is why the findViewById calls that follow can find them.
        inflater.inflate(R.layout.percent_item_view, this, true);

        mIv_PercentThumb_01 = (ImageView) findViewById(R.id.iv_percent_thumb);
        // Adjusting view bounds plus FIT_XY stretches the thumbnail to fill the ImageView exactly,
        // ignoring its aspect ratio. The same pairing is used for the progress and clear images.
        mIv_PercentThumb_01.setAdjustViewBounds(true);
        mIv_PercentThumb_01.setScaleType(ImageView.ScaleType.FIT_XY);
        mIv_PercentProgress_01= (ImageView) findViewById(R.id.iv_percent_progress);
        mIv_PercentProgress_01.setAdjustViewBounds(true);
        mIv_PercentProgress_01.setScaleType(ImageView.ScaleType.FIT_XY);
        // The star image and its text are looked up without any scaling setup, so they keep the
        // layout's own defaults.
        iv_percent_star = (ImageView) findViewById(R.id.iv_percent_star);
        iv_percent_star_text = (TextView) findViewById(R.id.iv_percent_star_text);
        mIv_PercentClear = (ImageView) findViewById(R.id.per_clear);
        mIv_PercentClear.setAdjustViewBounds(true);
        mIv_PercentClear.setScaleType(ImageView.ScaleType.FIT_XY);
        // Of the TextView fields, only the title is bound here. Code, progress rate, rate and rate
        // unit rely on their setters.
        mTxt_PercentTeamTitle = (TextView)findViewById(R.id.txt_percent_title);

    }

    public ImageView getIv_PercentClear(){return  mIv_PercentClear;}

    public ImageView getmIv_PercentThumb_01() {
        return mIv_PercentThumb_01;
    }

    public ImageView getmIv_PercentStar_01() {
        return mIv_PercentStar;
    }

    public ImageView getmIv_PercentGift_01() {
        return mIv_PercentGift;
    }

    public ImageView getmIv_PercentProgress_01() {
        return mIv_PercentProgress_01;
    }

    /**
     * Replaces only the cached reference. The ImageView already inside the inflated layout stays
     * where it is, and later getter calls return the new object.
     */
    public void setmIv_PercentThumb(ImageView mIv_PercentThumb) {
        this.mIv_PercentThumb_01 = mIv_PercentThumb;
    }

    public void setmIv_PercentProgress(ImageView mIv_PercentProgress) {
        this.mIv_PercentProgress_01 = mIv_PercentProgress;
    }

    public TextView getmTxt_PercentTeamCode() {
        return mTxt_PercentTeamCode;
    }

    public void setmTxt_PercentTeamCode(TextView mTxt_PercentTeamCode) {
        this.mTxt_PercentTeamCode = mTxt_PercentTeamCode;
    }

    public TextView getmTxt_PercentTeamTitle() {
        return mTxt_PercentTeamTitle;
    }

    public void setmTxt_PercentTeamTitle(TextView mTxt_PercentTeamTitle) {
        this.mTxt_PercentTeamTitle = mTxt_PercentTeamTitle;
    }

    public TextView getmTxt_PercentProgressRate() {
        return mTxt_PercentProgressRate;
    }

    public void setmTxt_PercentProgressRate(TextView mTxt_PercentProgrssRate) {
        this.mTxt_PercentProgressRate = mTxt_PercentProgrssRate;
    }

    public TextView getmTxt_PercentRate() {
        return mTxt_PercentRate;
    }

    public void setmTxt_PercentRate(TextView mTxt_PercentRate) {
        this.mTxt_PercentRate = mTxt_PercentRate;
    }

    public TextView getmTxt_PercentRateUnit() {
        return mTxt_PercentRateUnit;
    }

    public void setmTxt_PercentRateUnit(TextView mTxt_PercentRateUnit) {
        this.mTxt_PercentRateUnit = mTxt_PercentRateUnit;
    }

    public ImageView get_iv_percent_star() {
        return iv_percent_star;
    }

    public TextView get_iv_percent_star_text() {
        return iv_percent_star_text;
    }

    @Override
    public void onClick(View v) {

    }
}
