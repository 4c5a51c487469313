/*
 * Holds one portfolio record as twelve string fields and lets Android carry it inside a Parcel.
 * writeToParcel and readFromParcel visit the fields in the same fixed order. The Parcel
 * constructor and CREATOR both route through readFromParcel, so those two methods alone define the
 * layout. Getters and setters store and return values unchanged with no checks, so any field may
 * be null.
 */
package soldelix.apiclass;

import android.os.Parcel;
import android.os.Parcelable;

/*
	포트폴리오 Pf_Rnd
 */
public class PortFolioMyClass implements Parcelable {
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
    private String mPfShare; // 포트폴리오 공개 또는 비공개 설정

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

    // 포트폴리오 그룹명
    public String getPfGroup() {
        return mPfGroup;
    }

    public void setPfGroup(String pfGroup) {
        this.mPfGroup = pfGroup;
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

    // 포트폴리오 공개 또는 비공개 설정
    public String getPfShare() {
        return mPfShare;
    }

    public void setPfShare(String pfShare) {
        this.mPfShare = pfShare;
    }

    public PortFolioMyClass() {

    }

    /**
     * Used by CREATOR. It consumes twelve strings from the parcel's current position, so the
     * parcel must be positioned where this class's writeToParcel began.
     */
    public PortFolioMyClass(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are carried; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and readFromParcel must read the same twelve strings in
        // exactly this order. For example, swapping the first two writes here would hand the team
        // code to mEduCode on the receiving side. writeString accepts null, and readString gives
        // it back as null.
        dest.writeString(mEduCode);
        dest.writeString(mTeamCode);
        dest.writeString(mPfCode);
        dest.writeString(mEduMisscode);
        dest.writeString(mUserCode);
        dest.writeString(mPfCount);
        dest.writeString(mPfRegDate);
        dest.writeString(mPfGroup); // 포트폴리오 그룹
        dest.writeString(mMissCode);
        dest.writeString(mPfImgUrl);

        // mPfThemeType and mPfShare are the last two entries. A new field has to go in at the same
        // position in both parcel methods.
        dest.writeString(mPfThemeType);
        dest.writeString(mPfShare);
    }

    public void readFromParcel(Parcel in) {
        mEduCode = in.readString();
        mTeamCode = in.readString();
        mPfCode = in.readString();
        mEduMisscode = in.readString();
        mUserCode = in.readString();
        mPfCount = in.readString();
        mPfRegDate = in.readString();
        mPfGroup = in.readString(); // 포트폴리오 그룹
        mMissCode = in.readString();
        mPfImgUrl = in.readString();
        mPfThemeType = in.readString();
        mPfShare = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray returns a typed
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PortFolioMyClass> CREATOR = new Parcelable.Creator<PortFolioMyClass>() {
        public PortFolioMyClass[] newArray(int size) {
            return new PortFolioMyClass[size];
        }

        public PortFolioMyClass createFromParcel(Parcel in) {
            return new PortFolioMyClass(in);
        }
    };

}
