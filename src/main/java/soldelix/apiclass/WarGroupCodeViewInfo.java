/*
 * Holds a group code, two counts, a type and a mission title as strings, with plain accessors.
 */
package soldelix.apiclass;

public class WarGroupCodeViewInfo {
    private String mGroupCode; // 그룹코드
    /**
     * The counts are Strings, so callers must parse them before doing arithmetic.
     */
    private String mTotalNumber; // 그룹 인원
    private String mUsedNumber; // 사용 가능한 수

    private String mType; // 동형, 상사

    public String getGroupCode() {
        return mGroupCode;
    }

    public void setGroupCode(String mGroupCode) {
        this.mGroupCode = mGroupCode;
    }
    public String getTotalNumber() {
        return mTotalNumber;
    }

    public void setTotalNumber(String mTotalNumber) {
        this.mTotalNumber = mTotalNumber;
    }
    /**
     * The available-number accessors read and write mUsedNumber; no other field backs them.
     */
    public String getAvailableNumber() {
        return mUsedNumber;
    }

    public void setAvailableNumber(String mUsedNumber) {
        this.mUsedNumber = mUsedNumber;
    }
    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    private String mEduTitle; // 미션 제목
    public String getEduTitle() {
        return mEduTitle;
    }

    public void setEduTitle(String mEduTitle) {
        this.mEduTitle = mEduTitle;
    }
}
