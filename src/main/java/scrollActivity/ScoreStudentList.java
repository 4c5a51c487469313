/*
 * Plain data holder for one row of the score table: team, student and participation details,
 * per-mission scores and pass marks, totals and three codes. Every value is kept as a string, and
 * SortingObj parses the score fields as integers except the "-" placeholder.
 */
package scrollActivity;

import java.util.ArrayList;

public class ScoreStudentList {
	private String teamName;
	/**
	 * SortingObj's team-name sort compares this as a number, so it must hold an integer string or
	 * "-". Its setter is setTeamNameBNumber.
	 */
	private String teamNameNumber;
	private String teamType;
	private String studentName;
	private String isParticipated;
	/**
	 * Holds one entry per mission. SortingObj reads the entry at its mission index, so the list
	 * must be at least that long. Each entry must be an integer string, "-", or the score_op14
	 * string; any other text makes parseInt throw during a mission sort.
	 */
	private ArrayList<String> missionScore;
	private ArrayList<String> missionIsPassed;
	/**
	 * Sorting by total or average parses this as an integer unless it is "-". avgScore is also
	 * compared as plain text by the asc and dsc methods.
	 */
	private String totalScore;
	private String avgScore;
	private String teamUserCode;
	private String teamCode;
	private String userCode;

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamNameBNumber(String teamNameNumber) {
		this.teamNameNumber = teamNameNumber;
	}

	public String getTeamNameNumber() {
		return teamNameNumber;
	}

	public void setTeamType(String teamType) {
		this.teamType = teamType;
	}

	public String getTeamType() {
		return teamType;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setIsParticipated(String isParticipated) {
		this.isParticipated = isParticipated;
	}

	public String getIsParticipated() {
		return isParticipated;
	}

	public void setMissionScore(ArrayList<String> missionScore) {
		this.missionScore = missionScore;
	}

	public ArrayList<String> getMissionScore() {
		return missionScore;
	}

	public void setMissionIsPassed(ArrayList<String> missionIsPassed) {
		this.missionIsPassed = missionIsPassed;
	}

	public ArrayList<String> getMissionIsPassed() {
		return missionIsPassed;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setTeamUserCode(String teamUserCode) {
		this.teamUserCode = teamUserCode;
	}

	public String getTeamUserCode() {
		return teamUserCode;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public String getTeamCode() {
		return teamCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserCode() {
		return userCode;
	}
}
