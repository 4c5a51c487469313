/*
 * Holds one progress-summary row as strings: a name, a thumbnail image value, a team count, a miss
 * name and two average counts. Every value, counts included, is kept as text, so any numeric
 * comparison needs parsing first. Fields that were never set read back as null.
 */
package net.pelrolix.item;

public class ProgressEduTeacher {
	String th_name;
	String avg_High_Count;
	String avg_Low_Count;
	String miss_name;
	String team_count;
	String th_thum_img;
	
	
	public String getTh_thum_img() {
		return th_thum_img;
	}
	public void setTh_thum_img(String th_thum_img) {
		this.th_thum_img = th_thum_img;
	}
	public String getTeam_count() {
		return team_count;
	}
	public void setTeam_count(String team_count) {
		this.team_count = team_count;
	}
	public String getMiss_name() {
		return miss_name;
	}
	public void setMiss_name(String miss_name) {
		this.miss_name = miss_name;
	}
	public String getAvg_High_Count() {
		return avg_High_Count;
	}
	public void setAvg_High_Count(String avg_High_Count) {
		this.avg_High_Count = avg_High_Count;
	}
	public String getTh_name() {
		return th_name;
	}
	public void setTh_name(String th_name) {
		this.th_name = th_name;
	}
	public String getAvg_Low_Count() {
		return avg_Low_Count;
	}
	public void setAvg_Low_Count(String avg_Low_Count) {
		this.avg_Low_Count = avg_Low_Count;
	}

	
}
