/*
 * A plain holder for one student entry: code, email used as the login id, name, school names and
 * approval status. Each value is a string, stored and returned exactly as given to its setter;
 * there are no checks and no defaults other than null.
 */
package soldelix.apiclass;

public class StudentOrgClass {
    // userCode	학생 코드
    // userEmail	학생 이메일(아이디)
    // userName	학생 이름
    // orgNameList	학생 소속 학교 이름 목록
    // status	승인 상태
    private String mUserCode;
    private String mUserEmail;
    private String mUserName;
    /**
     * The school names are kept as one string rather than a list, so any separator inside it comes
     * from whoever calls setOrgNameList.
     */
    private String mOrgNameList;
    private String mStatus;

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String userCode) {
        this.mUserCode = userCode;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String userEmail) {
        this.mUserEmail = userEmail;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getOrgNameList() {
        return mOrgNameList;
    }

    public void setOrgNameList(String orgNameList) {
        this.mOrgNameList = orgNameList;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }
}
