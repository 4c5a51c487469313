/*
 * Holds one entry of the selectable list as strings: thumbnail image, image, title, description
 * and a check-box flag. PortEdu_Item_ViewWarShortestPathList writes the flag when a row's check
 * state changes.
 */
package net.pelrolix.item;

public class PortEdu_ItemWarShortestPathList {

    public String getPortEdu_thumb_img() {
        return mPortEdu_thumb_img;
    }
    public void setPortEdu_thumb_img(String port_thumb_img) {
        this.mPortEdu_thumb_img = port_thumb_img;
    }

    /**
     * The fields are public and declared after their accessors. Field order has no effect here.
     */
    public String mPortEdu_thumb_img;

    public String getPortEdu_img() {
        return mPortEdu_img;
    }
    public void setPortEdu_img(String port_img) { this.mPortEdu_img = port_img; }

    public String mPortEdu_img;

    public String getPortEdu_title() {
        return mPortEdu_title;
    }
    public void setPortEdu_title(String port_title) {
        this.mPortEdu_title = port_title;
    }
    public String mPortEdu_title;

    public String getPortEdu_desc() {
        return mPortEdu_desc;
    }
    public void setPortEdu_desc(String port_desc) { this.mPortEdu_desc = port_desc; }

    public String mPortEdu_desc;

    /**
     * The row view writes "Y" when the entry is checked and "N" when it is unchecked. Until then
     * it is null, so read it with that case in mind.
     */
    public String getPortEdu_is_check_box() { return mPortEdu_is_check_box; }
    public void setPortEdu_is_check_box(String port_is_check_box) { this.mPortEdu_is_check_box = port_is_check_box; }

    public String mPortEdu_is_check_box;
}
