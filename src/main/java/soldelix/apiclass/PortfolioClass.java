/*
 * Holds a portfolio record as eleven string fields, without the sharing or thumbnail fields of the
 * other portfolio classes here. writeToParcel emits the fields in a fixed order. readFromParcel,
 * reached through the Parcel constructor and CREATOR, reads them back in that same order. Values
 * are stored as given, nulls included.
 */
package soldelix.apiclass;

import android.os.Parcel;
import android.os.Parcelable;

/*
	포트폴리오 Pf_Rnd
 */
public class PortfolioClass implements Parcelable {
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

    private String mPfThemeType;

    public String getEduCode() {
        return mEduCode;
    }

    public void setEduCode(String eduCode) {
        mEduCode = eduCode;
    }

    public String getTeamCode() {
        return mTeamCode;
    }

    public void setTeamCode(String teamCode) {
        mTeamCode = teamCode;
    }

    public String getPfCode() {
        return mPfCode;
    }

    public void setPfCode(String pfCode) {
        mPfCode = pfCode;
    }

    public String getEduMisscode() {
        return mEduMisscode;
    }

    public void setEduMisscode(String eduMisscode) {
        mEduMisscode = eduMisscode;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String userCode) {
        mUserCode = userCode;
    }

    public String getPfCount() {
        return mPfCount;
    }

    public void setPfCount(String pfCount) {
        mPfCount = pfCount;
    }

    public String getPfRegDate() {
        return mPfRegDate;
    }

    public void setPfRegDate(String pfRegDate) {
        mPfRegDate = pfRegDate;
    }

    public String getPfGroup() {
        return mPfGroup;
    }

    public void setPfGroup(String pfGroup) {
        this.mPfGroup = pfGroup;
    }

    public String getMissCode() {
        return mMissCode;
    }

    public void setMissCode(String missCode) {
        mMissCode = missCode;
    }

    public String getPfImgUrl() {
        return mPfImgUrl;
    }

    public void setPfImgUrl(String pfImgUrl) {
        mPfImgUrl = pfImgUrl;
    }

    public String getPfThemeType() {
        return mPfThemeType;
    }

    public void setPfThemeType(String pfThemeType) {
        mPfThemeType = pfThemeType;
    }

    public PortfolioClass() {

    }

    /**
     * Reads exactly eleven strings from the current position. Values only land in matching fields
     * if the parcel was written by this class's writeToParcel.
     */
    public PortfolioClass(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Only strings are written, so no file descriptors are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These eleven writes form the layout that readFromParcel relies on. Reordering or
        // inserting a write here without the same change there shifts every later field by one.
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

        // If a new write were added just before this line but not to readFromParcel, mPfThemeType
        // would receive the new value and the real theme type would be left unread.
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
        mPfThemeType = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparceling. createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PortfolioClass> CREATOR = new Parcelable.Creator<PortfolioClass>() {
        public PortfolioClass[] newArray(int size) {
            return new PortfolioClass[size];
        }

        public PortfolioClass createFromParcel(Parcel in) {
            return new PortfolioClass(in);
        }
    };
}
