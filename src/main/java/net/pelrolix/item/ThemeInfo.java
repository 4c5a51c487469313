/*
 * Holds a theme's title, description and image value in usel_-prefixed fields. Each setter's
 * parameter drops the prefix but writes the prefixed field, and the values read back null until
 * set.
 */
package net.pelrolix.item;

public class ThemeInfo {

	
	String usel_theme_title;
	String usel_theme_desc;
	String usel_theme_img;
	
	
	
	public void setUsel_theme_title(String theme_title) {
		this.usel_theme_title = theme_title;
	}
	public void setUsel_theme_desc(String theme_desc) {
		this.usel_theme_desc = theme_desc;
	}
	public void setUsel_theme_img(String theme_img) {
		this.usel_theme_img = theme_img;
	}
	
	public String getUsel_theme_title() {
		return usel_theme_title;
	}
	public String getUsel_theme_desc() {
		return usel_theme_desc;
	}
	public String getUsel_theme_img() {
		return usel_theme_img;
	}
	
	
	
	
	
}
