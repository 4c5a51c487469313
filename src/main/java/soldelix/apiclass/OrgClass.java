/*
 * A plain holder for one school (institution) record: code, name and address as strings, each
 * stored and returned as given, with no checking or conversion.
 */
package soldelix.apiclass;

public class OrgClass {
    // orgCode	학교(기관) 코드
    // orgName	학교(기관) 이름
    // orgAddr	학교(기관) 주소
    private String mOrgCode;
    private String mOrgName;
    private String mOrgAddr;

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }

    public String getOrgAddr() {
        return mOrgAddr;
    }

    public void setOrgAddr(String orgAddr) {
        this.mOrgAddr = orgAddr;
    }
}
