/*
 * Holds one student progress row as strings: own score, total score, and a name and a thumbnail
 * image value. Scores stay as text, so callers must parse them before doing arithmetic, and unset
 * fields read back as null.
 */
package net.pelrolix.item;

public class ProgressEduStudent {

	String my_score;
	String all_score;
	String th_name;
	String th_thum_img;
	
	
	public String getAll_score() {
		return all_score;
	}
	public void setAll_score(String all_score) {
		this.all_score = all_score;
	}
	public String getMy_score() {
		return my_score;
	}
	public void setMy_score(String my_score) {
		this.my_score = my_score;
	}
	public String getTh_name() {
		return th_name;
	}
	public void setTh_name(String th_name) {
		this.th_name = th_name;
	}
	public String getTh_thum_img() {
		return th_thum_img;
	}
	public void setTh_thum_img(String th_thum_img) {
		this.th_thum_img = th_thum_img;
	}
	
	
}
