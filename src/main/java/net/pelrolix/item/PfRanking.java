/*
 * Holds one ranking entry's text values: party, user, mission, organisation, the edu_miss_good
 * value and a profile image string. It is a plain bean filled and read through setters and
 * getters, with no validation.
 */
package net.pelrolix.item;

public class PfRanking {
    /**
     * The fields are package-private and start null. Nothing converts them, so every value is kept
     * exactly as the setter receives it.
     */
    String party_name;
    String user_name;
    String edu_miss_good;
    String miss_name;
    String org_name;
    String pf_img;

    public String getPf_img() {
        return pf_img;
    }

    public void setPf_img(String pf_img) {
        this.pf_img = pf_img;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEdu_miss_good() {
        return edu_miss_good;
    }

    public void setEdu_miss_good(String edu_miss_good) {
        this.edu_miss_good = edu_miss_good;
    }

    public String getMiss_name() {
        return miss_name;
    }

    public void setMiss_name(String miss_name) {
        this.miss_name = miss_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
