/*
 * Holds a team's code, title and progress rate as three strings. They come through the constructor
 * or the setters and start null otherwise.
 */
package net.pelrolix.item;

public class PercentListItem {

	private String mTeamCode;	
	private String mTeamTitle;	
	private String mProgressRate;	

	public PercentListItem() {
		
		mTeamCode = null;
		mTeamTitle = null;
		mProgressRate = null;	
		
	}
	
	/**
	 * Progress is stored as given, with no parsing or range check, so any numeric use is left to
	 * the caller.
	 */
	public PercentListItem(String teamCode, String teamTitle, String progress) {
		
		this.mTeamCode = teamCode;
		this.mTeamTitle = teamTitle;
		this.mProgressRate = progress;		
		
	}

	public String getmTeamCode() {
		return mTeamCode;
	}

	public void setmTeamCode(String mTeamCode) {
		this.mTeamCode = mTeamCode;
	}

	public String getmTeamTitle() {
		return mTeamTitle;
	}

	public void setmTeamTitle(String mTeamTitle) {
		this.mTeamTitle = mTeamTitle;
	}
	
	public String getmProgressRate() {
		return mProgressRate;
	}

	public void setmProgressRate(String mProgressRate) {
		this.mProgressRate = mProgressRate;
	}

		
	
	

	
}
