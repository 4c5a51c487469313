/*
 * Holds nine string values for one scheduled mission entry, each with a plain getter and setter
 * that store and return the value unchanged. The class implements no serialization interface and
 * declares no constructor, so every field is null until its setter is called.
 */
package soldelix.apiclass;

/**
 * <pre>
 * 파일명 : ScheduledMissionClass
 * 설  명 : 예약미션 클래스
 * </pre>
 */
public class ScheduledMissionClass {
    /**
     * Codes, names and the status are kept as raw Strings with no parsing or format check. Any
     * comparison a caller makes is a string comparison.
     */
    private String mEduThCode;
    private String mEduName;
    private String mEduCode;
    private String mUserOrgEduCode;
    private String mUserOrgCode;
    private String mEduCate;
    private String mEduDesc;
    private String mEduThumb;
    /**
     * The status is stored as given; no set of allowed values is enforced here.
     */
    private String mEduMissStatus;

    public String getEduThCode() {
        return mEduThCode;
    }

    public void setEduThCode(String mEduThCode) {
        this.mEduThCode = mEduThCode;
    }

    public String getEduName() {
        return mEduName;
    }

    public void setEduName(String mEduName) {
        this.mEduName = mEduName;
    }

    public String getEduCode() {
        return mEduCode;
    }

    public void setEduCode(String mEduCode) {
        this.mEduCode = mEduCode;
    }

    public String getUserOrgEduCode() {
        return mUserOrgEduCode;
    }

    public void setUserOrgEduCode(String mUserOrgEduCode) {
        this.mUserOrgEduCode = mUserOrgEduCode;
    }

    public String getUserOrgCode() {
        return mUserOrgCode;
    }

    public void setUserOrgCode(String mUserOrgCode) {
        this.mUserOrgCode = mUserOrgCode;
    }

    public String getEduCate() {
        return mEduCate;
    }

    public void setEduCate(String mEduCate) {
        this.mEduCate = mEduCate;
    }

    public String getEduDesc() {
        return mEduDesc;
    }

    public void setEduDesc(String mEduDesc) {
        this.mEduDesc = mEduDesc;
    }

    public String getEduThumb() {
        return mEduThumb;
    }

    public void setEduThumb(String mEduThumb) {
        this.mEduThumb = mEduThumb;
    }

    public String getEduMissStatus() {
        return mEduMissStatus;
    }

    public void setEduMissStatus(String mEduMissStatus) {
        this.mEduMissStatus = mEduMissStatus;
    }
}
