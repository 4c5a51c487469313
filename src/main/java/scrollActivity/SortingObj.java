/*
 * Configurable comparator for ScoreStudentList rows. setMethod picks the column key, and a boolean
 * flag per column, written by setType and read by getType, picks the direction: false is
 * ascending, true is descending. Mission columns keep one flag per mission in mMissionList, which
 * setMissionListArray sizes. setMissionIndex selects both that flag and which entry of each row's
 * missionScore is compared. Numeric columns are stored as strings and parsed, and "-" placeholders
 * go to the end when ascending and to the front when descending.
 */
package scrollActivity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;

import net.pelrolix.R;

public class SortingObj implements Comparator<ScoreStudentList> {
	/**
	 * The KEY_ constants are the values that setMethod, setType and getType accept. KEY_ASC and
	 * KEY_DSC are method values only and have no direction flag of their own.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TEAM_NAME = "teamName";
	public static final String KEY_STUDENT_NAME = "studentName";
	public static final String KEY_IS_PARTICIPATED = "isParticipated";
	public static final String KEY_TOTAL_SCORE = "totalScore";
	public static final String KEY_AVG_SCORE = "avgScore";
	public static final String KEY_MISSION_LIST = "missionList";
	public static final String KEY_ASC = "asc";
	public static final String KEY_DSC = "dsc";

	/**
	 * Read only in the missionList branch, to fetch the score_op14 string, so it must be set
	 * before sorting by a mission column.
	 */
	private Context mContext;
	private String mMethod;
	/**
	 * Indexes both mMissionList and each row's missionScore. It must be below the size of both, or
	 * get throws IndexOutOfBoundsException.
	 */
	private int mMissionIndex = 0;
	private boolean mTeamName = false;
	private boolean mStudentName = false;
	private boolean mAvrageScore = false;
	private boolean mTotalScore = false;
	/**
	 * Empty until setMissionListArray adds one false per mission.
	 */
	private ArrayList<Boolean> mMissionList = new ArrayList<Boolean>();

	/**
	 * Branches on mMethod. It must be set first, because equals is called on it. An unrecognised
	 * method makes every pair compare equal.
	 */
	@Override
	public int compare(ScoreStudentList name1, ScoreStudentList name2) {
		if (mMethod.equals(KEY_ASC)) {
			// asc and dsc compare avgScore as text, not as numbers, so "10" sorts before "9". They
			// ignore the direction flags.
			return name1.getAvgScore().compareTo(name2.getAvgScore());
		} else if (mMethod.equals(KEY_DSC)) {
			return name2.getAvgScore().compareTo(name1.getAvgScore());
		} else if (mMethod.equals(KEY_ROWID)) {
			// Every pair compares equal, so a stable sort leaves the rows in their current order;
			// isParticipated below behaves the same way.
			return 0;
		} else if (mMethod.equals(KEY_TEAM_NAME)) {
			// The "-" checks run before parseInt, so placeholders never reach it. Ascending puts
			// "-" rows last, as in 3, 12, "-". Any other non-numeric text throws
			// NumberFormatException.
			if (!mTeamName) {
				if ((name2.getTeamNameNumber()).equals("-")) {
					return (name1.getTeamNameNumber()).equals("-") ? 0 : -1;
				} else if ((name1.getTeamNameNumber()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name1.getTeamNameNumber()),
						Integer.parseInt(name2.getTeamNameNumber()));
			} else {
				// Mirrors the ascending branch with the operands swapped, giving "-", 12, 3: the
				// exact reverse order.
				if ((name1.getTeamNameNumber()).equals("-")) {
					return (name2.getTeamNameNumber()).equals("-") ? 0 : -1;
				} else if ((name2.getTeamNameNumber()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name2.getTeamNameNumber()),
						Integer.parseInt(name1.getTeamNameNumber()));
			}
		} else if (mMethod.equals(KEY_STUDENT_NAME)) {
			if (!mStudentName) {
				// String.compareTo orders by character code, so uppercase names sort before
				// lowercase ones.
				return name1.getStudentName().compareTo(name2.getStudentName());
			} else {
				return name2.getStudentName().compareTo(name1.getStudentName());
			}
		} else if (mMethod.equals(KEY_IS_PARTICIPATED)) {
			return 0;
		} else if (mMethod.equals(KEY_TOTAL_SCORE)) {
			// Uses the same scheme as the team number: "-" goes last when ascending and first when
			// descending.
			if (!mTotalScore) {
				if ((name2.getTotalScore()).equals("-")) {
					return (name1.getTotalScore()).equals("-") ? 0 : -1;
				} else if ((name1.getTotalScore()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name1.getTotalScore()),
						Integer.parseInt(name2.getTotalScore()));
			} else {
				if ((name1.getTotalScore()).equals("-")) {
					return (name2.getTotalScore()).equals("-") ? 0 : -1;
				} else if ((name2.getTotalScore()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name2.getTotalScore()),
						Integer.parseInt(name1.getTotalScore()));
			}
		} else if (mMethod.equals(KEY_AVG_SCORE)) {
			if (!mAvrageScore) {
				if ((name2.getAvgScore()).equals("-")) {
					return (name1.getAvgScore()).equals("-") ? 0 : -1;
				} else if ((name1.getAvgScore()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name1.getAvgScore()),
						Integer.parseInt(name2.getAvgScore()));
			} else {
				if ((name1.getAvgScore()).equals("-")) {
					return (name2.getAvgScore()).equals("-") ? 0 : -1;
				} else if ((name2.getAvgScore()).equals("-")) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name2.getAvgScore()),
						Integer.parseInt(name1.getAvgScore()));
			}
		} else if (mMethod.equals(KEY_MISSION_LIST)) {
			// Ascending order puts numeric scores first, then the score_op14 entries, then "-":
			// for example 5, 40, op14, "-". The descending branch gives the exact reverse. Each
			// mission keeps its own flag, so every mission column toggles on its own.
			if (!mMissionList.get(mMissionIndex)) {
				if (name2.getMissionScore().get(mMissionIndex).equals("-")) {
					return name1.getMissionScore().get(mMissionIndex).equals("-") ? 0 : -1;
				} else if (name1.getMissionScore().get(mMissionIndex).equals("-")) {
					return 1;
				} else if (name2.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14))) {
					return name1.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14)) ? 0 : -1;
				} else if (name1.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14))) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name1.getMissionScore().get(mMissionIndex)),
						Integer.parseInt(name2.getMissionScore().get(mMissionIndex)));
			} else {
				if (name1.getMissionScore().get(mMissionIndex).equals("-")) {
					return name2.getMissionScore().get(mMissionIndex).equals("-") ? 0 : -1;
				} else if (name2.getMissionScore().get(mMissionIndex).equals("-")) {
					return 1;
				} else if (name1.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14))) {
					return name2.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14)) ? 0 : -1;
				} else if (name2.getMissionScore().get(mMissionIndex).equals(mContext.getString(R.string.score_op14))) {
					return 1;
				}
				return compareNumber(Integer.parseInt(name2.getMissionScore().get(mMissionIndex)),
						Integer.parseInt(name1.getMissionScore().get(mMissionIndex)));
			}
		} else {
			return 0;
		}
	}

	private int compareFloat(float number1, float number2) {
		if (number1 < number2) {
			return -1;
		} else if (number1 > number2) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * A three-way comparison by relational tests that returns only -1, 0 or 1. Unlike subtraction,
	 * it cannot overflow on extreme values.
	 */
	private int compareNumber(int e1, int e2) {
		if (e1 < e2) {
			return -1;
		} else if (e1 > e2) {
			return 1;
		} else {
			return 0;
		}
	}

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String aMethod) {
		mMethod = aMethod;
	}

	public void setContext(Context aContext) {
		mContext = aContext;
	}

	public void setMissionIndex(int aMissionIndex) {
		mMissionIndex = aMissionIndex;
	}

	/**
	 * Appends one false (ascending) per mission without clearing first, so a second call lengthens
	 * the list. It must run before any mission sort or mission flag access.
	 */
	public void setMissionListArray(int aArraySize) {
		for (int i = 0; i < aArraySize; i++) {
			mMissionList.add(false);
		}
	}

	/**
	 * Returns the direction flag for a column key. For missionList it reads the flag at the
	 * current mission index, and any unrecognised key falls back to the team-name flag.
	 */
	public boolean getType(String aType) {
		if (aType.equals(KEY_TEAM_NAME)) {
			return mTeamName;
		} else if (aType.equals(KEY_STUDENT_NAME)) {
			return mStudentName;
		} else if (aType.equals(KEY_AVG_SCORE)) {
			return mAvrageScore;
		} else if (aType.equals(KEY_TOTAL_SCORE)) {
			return mTotalScore;
		} else if (aType.equals(KEY_MISSION_LIST)) {
			return mMissionList.get(mMissionIndex);
		} else {
			return mTeamName;
		}
	}

	/**
	 * Writes the matching flag, with the same team-name fallback for unrecognised keys. A
	 * direction toggle is setType(key, !getType(key)).
	 */
	public void setType(String aType, boolean aBool) {
		if (aType.equals(KEY_TEAM_NAME)) {
			mTeamName = aBool;
		} else if (aType.equals(KEY_STUDENT_NAME)) {
			mStudentName = aBool;
		} else if (aType.equals(KEY_AVG_SCORE)) {
			mAvrageScore = aBool;
		} else if (aType.equals(KEY_TOTAL_SCORE)) {
			mTotalScore = aBool;
		} else if (aType.equals(KEY_MISSION_LIST)) {
			mMissionList.set(mMissionIndex, aBool);
		} else {
			mTeamName = aBool;
		}
	}
}
