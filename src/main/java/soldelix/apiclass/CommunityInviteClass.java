/*
 * Holds one user's invitation details as plain strings plus a checked flag, each set and read
 * through a matching getter and setter pair without validation or conversion, so null or empty
 * values pass straight through.
 */
package soldelix.apiclass;

public class CommunityInviteClass {

    /**
     * The child list is kept as one string; nothing here splits or parses it.
     */
    private String mChildList;
    private String mUserCode;
    private String mUserType;
    private String mUserName;
    private String mUserEmail;
    private String mOrgName;
    private String mPartyName;
    /**
     * Starts false, so each new entry is unchecked until setIsChecked(true) is called.
     */
    private boolean mIsChecked = false;

    public String getUserCode() {
        return mUserCode;
    }

    public void setUserCode(String user_code) {
        this.mUserCode = user_code;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String user_type) {
        this.mUserType = user_type;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String user_name) {
        this.mUserName = user_name;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String user_email) {
        this.mUserEmail = user_email;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String org_name) {
        this.mOrgName = org_name;
    }

    public String getPartyName() {
        return mPartyName;
    }

    public void setPartyName(String party_name) {
        this.mPartyName = party_name;
    }

    public String getChildList() {
        return mChildList;
    }

    public void setChildList(String child_list) {
        this.mChildList = child_list;
    }

    /**
     * Returns the flag as last set, or false if it was never set.
     */
    public boolean getIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }
}
