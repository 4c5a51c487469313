/*
 * Holds the display data for one entry as seven strings, each starting null and changed only
 * through its own setter. Any getter can return null until its setter has been called, so callers
 * must handle that.
 */
package net.pelrolix.item;

public class GoodListItem {
	
	private String mGoodThumb = null;
	private String mGoodTitle = null;
	private String mGoodParty = null;
	private String mGoodUser = null;
	/**
	 * The count is kept as text, so it is shown as given, and any arithmetic on it needs the
	 * caller to parse it first.
	 */
	private String mGoodCount = null;
	
	private String mGoodPFolio = null;
	private String mGoodyn = null;
	
	/**
	 * Leaves every field null; values come from the setters afterwards.
	 */
	public GoodListItem(){
		
	}
	
	public GoodListItem(String thumb, String title, String party, String user, String count){
		
	}

	public String getmGoodThumb() {
		return mGoodThumb;
	}

	public void setmGoodThumb(String mGoodThumb) {
		this.mGoodThumb = mGoodThumb;
	}

	public String getmGoodTitle() {
		return mGoodTitle;
	}

	public void setmGoodTitle(String mGoodTitle) {
		this.mGoodTitle = mGoodTitle;
	}

	public String getmGoodParty() {
		return mGoodParty;
	}

	public void setmGoodParty(String mGoodParty) {
		this.mGoodParty = mGoodParty;
	}

	public String getmGoodUser() {
		return mGoodUser;
	}

	public void setmGoodUser(String mGoodUser) {
		this.mGoodUser = mGoodUser;
	}

	public String getmGoodCount() {
		return mGoodCount;
	}

	public void setmGoodCount(String mGoodCount) {
		this.mGoodCount = mGoodCount;
	}

	public String getmGoodPFolio() {
		return mGoodPFolio;
	}

	public void setmGoodPFolio(String mGoodPFolio) {
		this.mGoodPFolio = mGoodPFolio;
	}
	
	public String getmGoodyn() {
		return mGoodyn;
	}

	public void setmGoodyn(String mGoodyn) {
		this.mGoodyn = mGoodyn;
	}


}
