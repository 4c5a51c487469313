/*
 * Carries the detail of one theme: text fields for the title, use count, data and option links,
 * type, images, description, registering organisation and registration date, plus two ints. The
 * use count and the date arrive as unparsed strings, so callers convert them when needed. Each
 * field has a matching getter and setter and no other logic.
 */
package net.pelrolix.item;

public class ThemeDetailResponse {

	
	String theme_title;
	String theme_use_count;
	String theme_data_link;
	String theme_opt_link;
	String theme_type;
	String theme_img;
	String theme_desc;
	String theme_reg_org;
	String theme_reg_date;
	String theme_thum_img;
	
	/**
	 * theme_diff and theme_cate are the only numeric fields. They read 0 when never set, not null
	 * like the strings, so a caller can't tell a missing value from a real 0.
	 */
	int theme_diff;
	int theme_cate;
	
	
	
	public String getTheme_thum_img() {
		return theme_thum_img;
	}
	public void setTheme_thum_img(String theme_thum_img) {
		this.theme_thum_img = theme_thum_img;
	}
	public String getTheme_opt_link() {
		return theme_opt_link;
	}
	public void setTheme_opt_link(String theme_opt_link) {
		this.theme_opt_link = theme_opt_link;
	}
	public String getTheme_img() {
		return theme_img;
	}
	public void setTheme_img(String theme_img) {
		this.theme_img = theme_img;
	}
	public String getTheme_type() {
		return theme_type;
	}
	public void setTheme_type(String theme_type) {
		this.theme_type = theme_type;
	}
	public String getTheme_desc() {
		return theme_desc;
	}
	public void setTheme_desc(String theme_desc) {
		this.theme_desc = theme_desc;
	}
	public String getTheme_reg_org() {
		return theme_reg_org;
	}
	public void setTheme_reg_org(String theme_reg_org) {
		this.theme_reg_org = theme_reg_org;
	}
	public String getTheme_reg_date() {
		return theme_reg_date;
	}
	public void setTheme_reg_date(String theme_reg_date) {
		this.theme_reg_date = theme_reg_date;
	}
	public String getTheme_title() {
		return theme_title;
	}
	public void setTheme_title(String theme_title) {
		this.theme_title = theme_title;
	}
	public String getTheme_use_count() {
		return theme_use_count;
	}
	public void setTheme_use_count(String theme_use_count) {
		this.theme_use_count = theme_use_count;
	}
	public String getTheme_data_link() {
		return theme_data_link;
	}
	public void setTheme_data_link(String theme_data_link) {
		this.theme_data_link = theme_data_link;
	}
	public int getTheme_diff() {
		return theme_diff;
	}
	public void setTheme_diff(int theme_diff) {
		this.theme_diff = theme_diff;
	}
	public int getTheme_cate() {
		return theme_cate;
	}
	public void setTheme_cate(int theme_cate) {
		this.theme_cate = theme_cate;
	}
	
	
	
	
}
