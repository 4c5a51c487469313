/*
 * Holds one portfolio entry as strings: image, team, pf code, team code, user, title and a
 * share_yn value. The public fields are paired with getters and setters that store input
 * unchanged.
 */
package net.pelrolix.item;

public class PortFrag_Item {
    public String mPort_m_img;
    public String mPort_m_team;
    public String mPort_m_pfcode;
    public String mPort_m_teamcode;
    public String mPort_m_user;
    public String mPort_m_title;
    /**
     * Stored as given. No particular values are enforced here.
     */
    public String mPort_m_share_yn;

    public String getPort_m_img() {
        return mPort_m_img;
    }

    public String getPort_m_team() {
        return mPort_m_team;
    }

    public String getPort_m_pfcode() {
        return mPort_m_pfcode;
    }

    public String getPort_m_teamcode() {
        return mPort_m_teamcode;
    }

    public String getPort_m_user() {
        return mPort_m_user;
    }

    public String getPort_m_title() {
        return mPort_m_title;
    }

    /**
     * Like every setter in this class, it stores the argument as is, including null.
     */
    public void setPort_m_img(String port_img) {

        this.mPort_m_img = port_img;
    }

    public void setPort_m_team(String port_team) {

        this.mPort_m_team = port_team;
    }

    public void setPort_m_pfcode(String pf_code) {

        this.mPort_m_pfcode = pf_code;
    }

    public void setPort_m_teamcode(String team_code) {

        this.mPort_m_teamcode = team_code;
    }

    public void setPort_m_user(String user_name) {

        this.mPort_m_user = user_name;
    }

    public void setPort_m_title(String mp_title) {
        this.mPort_m_title = mp_title;
    }

    public String getPort_m_share_yn() {
        return mPort_m_share_yn;
    }

    public void setPort_m_share_yn(String mPort_m_share_yn) {
        this.mPort_m_share_yn = mPort_m_share_yn;
    }
}
