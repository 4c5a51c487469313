/*
 * Plain holder for a session code and for the code and name of an organization and of a party,
 * each read and written through its own accessor pair. No field has a default, so each getter
 * returns null until its setter runs, and the setters accept null or empty values without checks.
 */
package soldelix.apiclass;

public class EduPerson {
    private String mSessionCode;
    private String mOrgCode;
    private String mOrgName;
    private String mPartyCode;
    private String mPartyName;

    public String getSessionCode() {
        return mSessionCode;
    }

    public void setSessionCode( String code ) {
        mSessionCode = code;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode( String code ) {
        mOrgCode = code;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName( String name ) {
        mOrgName = name;
    }

    public String getPartyCode() {
        return mPartyCode;
    }

    public void setPartyCode( String code ) {
        mPartyCode = code;
    }

    public String getPartyName() {
        return mPartyName;
    }

    public void setPartyName( String name ) {
        mPartyName = name;
    }
}
