/*
 * Holds a portfolio record as twelve string fields: the eleven of the plain portfolio class plus a
 * thumbnail image value. Getters and setters store values unchanged. The thumbnail setter is
 * spelled setPFThumImg with a capital F, while its getter is getPfThumImg, so callers must use
 * those exact names. Parceling writes and reads all fields in one fixed order, and the Parcel
 * constructor and CREATOR both go through readFromParcel.
 */
package soldelix.apiclass;

import android.os.Parcel;
import android.os.Parcelable;

/*
	포트폴리오 Pf_Rnd
 */
public class PortfolioGoodClass implements Parcelable {
    private String mEduCode;
    private String mTeamCode;
    private String mPfCode;
    private String mEduMisscode;
    private String mUserCode;
    private String mPfCount;
    private String mPfRegDate;
    private String mPfGroup;
    private String mMissCode;
    private String mPfImgUrl;

    /**
     * Parceled between mPfImgUrl and mPfThemeType rather than at the end, so its position must
     * stay paired in both parcel methods.
     */
    private String mPfThumImg;
    private String mPfThemeType;

    public void setPFThumImg(String mPfThumImg) {
        this.mPfThumImg = mPfThumImg;
    }

    public String getPfThumImg() {
        return mPfThumImg;
    }

    public String getEduCode() {
        return mEduCode;
    }

    public void setEduCode(String mEduCode) {
        this.mEduCode = mEduCode;
    }

    public String getTeamCode() {
        return mTeamCode;
    }

    public void setTeamCode(String mTeamCode) {
        this.mTeamCode = mTeamCode;
    }

    public String getPfCode() {
        return mPfCode;
    }

    public void setPfCode(String mPfCode) {
        this.mPfCode = mPfCode;
    }

    public String getEduMisscode() {
        return mEduMisscode;
    }

    public void setEduMisscode(String mEduMisscode) {
        this.mEduMisscode = mEduMisscode;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String mUserCode) {
        this.mUserCode = mUserCode;
    }

    public String getPfCount() {
        return mPfCount;
    }

    public void setPfCount(String mPfCount) {
        this.mPfCount = mPfCount;
    }

    public String getPfRegDate() {
        return mPfRegDate;
    }

    public void setPfRegDate(String mPfRegDate) {
        this.mPfRegDate = mPfRegDate;
    }

    public String getPfGroup() {
        return mPfGroup;
    }

    public void setPfGroup(String mPfGroup) {
        this.mPfGroup = mPfGroup;
    }

    public String getMissCode() {
        return mMissCode;
    }

    public void setMissCode(String mMissCode) {
        this.mMissCode = mMissCode;
    }

    public String getPfImgUrl() {
        return mPfImgUrl;
    }

    public void setPfImgUrl(String mPfImgUrl) {
        this.mPfImgUrl = mPfImgUrl;
    }

    public String getPfThemeType() {
        return mPfThemeType;
    }

    public void setPfThemeType(String mPfThemeType) {
        this.mPfThemeType = mPfThemeType;
    }

    public PortfolioGoodClass() {

    }

    /**
     * Delegates to readFromParcel. The parcel must come from this class's writeToParcel so that
     * all twelve reads line up.
     */
    public PortfolioGoodClass(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Only strings are written, so no file descriptors are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, matched line for line by readFromParcel.
        dest.writeString(mEduCode);
        dest.writeString(mTeamCode);
        dest.writeString(mPfCode);
        dest.writeString(mEduMisscode);
        dest.writeString(mUserCode);
        dest.writeString(mPfCount);
        dest.writeString(mPfRegDate);
        dest.writeString(mPfGroup);
        dest.writeString(mMissCode);
        dest.writeString(mPfImgUrl);

        // The thumbnail goes in eleventh place, before the theme type. A parcel holding image url
        // "a", thumbnail "b" and theme "c" comes back as those same three values only because
        // readFromParcel also reads mPfThumImg between the other two.
        dest.writeString(mPfThumImg);
        dest.writeString(mPfThemeType);
    }

    public void readFromParcel(Parcel in) {
        mEduCode = in.readString();
        mTeamCode = in.readString();
        mPfCode = in.readString();
        mEduMisscode = in.readString();
        mUserCode = in.readString();
        mPfCount = in.readString();
        mPfRegDate = in.readString();
        mPfGroup = in.readString();
        mMissCode = in.readString();
        mPfImgUrl = in.readString();
        mPfThumImg = in.readString();
        mPfThemeType = in.readString();
    }

    /**
     * Android resolves this static field by name to rebuild instances. newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<PortfolioGoodClass> CREATOR = new Parcelable.Creator<PortfolioGoodClass>() {
        public PortfolioGoodClass[] newArray(int size) {
            return new PortfolioGoodClass[size];
        }

        public PortfolioGoodClass createFromParcel(Parcel in) {
            return new PortfolioGoodClass(in);
        }
    };
}
