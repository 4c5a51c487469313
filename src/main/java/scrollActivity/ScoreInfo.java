/*
 * Holds one score table: mission column titles, one ScoreStudentList per row, and a top-title
 * count. The getters return the stored lists themselves, not copies, so changes made through them
 * show in this holder.
 */
package scrollActivity;

import java.util.ArrayList;

public class ScoreInfo {

	private ArrayList<String> missionList;
	private ArrayList<ScoreStudentList> studentList;
	private int mTopTitleCount;

	public void setMissionList(ArrayList<String> missionList) {
		this.missionList = missionList;
	}

	public ArrayList<String> getMissionList() {
		return missionList;
	}

	public void setStudentList(ArrayList<ScoreStudentList> studentList) {
		this.studentList = studentList;
	}

	public ArrayList<ScoreStudentList> getStudentList() {
		return studentList;
	}

	public int getTopTitleCount() {
		return mTopTitleCount;
	}

	public void setTopTitleCount(int mTopTitleCount) {
		this.mTopTitleCount = mTopTitleCount;
	}

}
