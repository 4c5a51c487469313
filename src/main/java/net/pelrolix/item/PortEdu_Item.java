/*
 * Holds one education list entry as strings: image, category, title, description, edu code and a
 * theme type. The public fields are mirrored by simple getters and setters with no checks.
 */
package net.pelrolix.item;

public class PortEdu_Item {
    public String mPortEdu_img;
    public String mPortEdu_category;
    public String mPortEdu_title;
    public String mPortEdu_desc;
    public String mPortEdu_educode;
    /**
     * Read by getPortEdu_themetype and written by setPortEdu_type. The two methods have different
     * names but share this one field.
     */
    public String mPortEdu_thtype;

    public String getPortEdu_img() {
        return mPortEdu_img;
    }
    public String getPortEdu_category() {
        return mPortEdu_category;
    }
    public String getPortEdu_title() {
        return mPortEdu_title;
    }
    public String getPortEdu_desc() {
        return mPortEdu_desc;
    }
    public String getPortEdu_educode() {
        return mPortEdu_educode;
    }
    public String getPortEdu_themetype() {
        return mPortEdu_thtype;
    }

    /**
     * Stores into mPortEdu_thtype, the same field getPortEdu_themetype returns.
     */
    public void setPortEdu_type(String edu_type) {
        this.mPortEdu_thtype = edu_type;
    }
    public void setPortEdu_img(String port_img) {
        this.mPortEdu_img = port_img;
    }
    public void setPortEdu_category(String port_category) {
        this.mPortEdu_category = port_category;
    }
    public void setPortEdu_title(String port_title) {
        this.mPortEdu_title = port_title;
    }
    public void setPortEdu_desc(String port_desc) {
        this.mPortEdu_desc = port_desc;
    }
    public void setPortEdu_educode(String educode) {
        this.mPortEdu_educode = educode;
    }
}
