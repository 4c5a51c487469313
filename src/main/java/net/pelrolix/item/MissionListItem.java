package net.pelrolix.item;

import java.util.ArrayList;

/**
 * Mutable record of one mission's strings plus a list of links. Identity comes only from the
 * mission code, which equals compares.
 */
public class MissionListItem {

	private String mMissionThumb;
	private String mMissionDesc;
	private String mMissionTitle;

	private String mMissionLevel;
	private String mMissionCode;
	private String mMissionImage;

	private String mCateCode;
	private String mThemeCode;
	private String mThemeType;

	private ArrayList<MyLink> mMyLink;
	

	/**
	 * Sets the three display strings to null explicitly; the other fields are null by default
	 * anyway.
	 */
	public MissionListItem() {
		this.mMissionThumb = null;
		this.mMissionDesc = null;
		this.mMissionTitle = null;
	}

	/**
	 * Leaves the level, code and the rest null, so an item built this way equals any other item
	 * whose code is also null.
	 */
	public MissionListItem(String missionThumb, String missionDesc,
			String missionTitle) {

		this.mMissionThumb = missionThumb;
		this.mMissionDesc = missionDesc;
		this.mMissionTitle = missionTitle;

	}

	public MissionListItem(String missionThumb, String missionDesc,
			String missionTitle, String missionLevel, String missionCode) {

		this.mMissionThumb = missionThumb;
		this.mMissionDesc = missionDesc;
		this.mMissionTitle = missionTitle;
		this.mMissionLevel = missionLevel;
		this.mMissionCode = missionCode;

	}

	public String getmMissionTitle() {
		return mMissionTitle;
	}

	public void setMissionTitle(String mMissionTitle) {
		this.mMissionTitle = mMissionTitle;
	}

	public String getMissionDesc() {
		return mMissionDesc;
	}

	public void setMissionDesc(String mMissionDesc) {
		this.mMissionDesc = mMissionDesc;
	}

	public String getmMissionThumb() {
		return mMissionThumb;
	}

	public void setmMissionThumb(String mMissionThumb) {
		this.mMissionThumb = mMissionThumb;
	}

	public String getMissionLevel() {
		return mMissionLevel;
	}

	public void setMissionLevel(String mMissionLevel) {
		this.mMissionLevel = mMissionLevel;
	}

	public String getMissionCode() {
		return mMissionCode;
	}

	public void setMissionCode(String mMissionCode) {
		this.mMissionCode = mMissionCode;
	}

	public String getMissionImage() {
		return mMissionImage;
	}

	public void setMissionImage(String mMissionImage) {
		this.mMissionImage = mMissionImage;
	}

	public String getThemeType() {
		return mThemeType;
	}

	public void setThemeType(String themeType) {
		this.mThemeType = themeType;
	}

	public String getThemeCode() {
		return mThemeCode;
	}

	public void setThemeCode(String mThemeCode) {
		this.mThemeCode = mThemeCode;
	}

	public String getCateCode() {
		return mCateCode;
	}

	public void setCateCode(String mCateCode) {
		this.mCateCode = mCateCode;
	}

	/**
	 * Creates the list on first access and returns the same list afterwards, so anything added
	 * through the returned list is kept in this item.
	 */
	public ArrayList<MyLink> getMyLink() {
		if (mMyLink == null)
			mMyLink = new ArrayList<MyLink>();
		return mMyLink;
	}

	/**
	 * Creates the list lazily too, so adding works whether or not getMyLink was called first.
	 */
	public void addMyLink(MyLink mMyLink) {
		if (this.mMyLink == null)
			this.mMyLink = new ArrayList<MyLink>();
		this.mMyLink.add(mMyLink);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		// Comparing exact classes makes an instance of a subclass never equal to a
		// MissionListItem.
		if (this.getClass() != o.getClass())
			return false;
		
		MissionListItem missionListItem = (MissionListItem) o;
		
		// Only the code is compared: two items with code "A" are equal even if their titles
		// differ, two null codes are equal, and null against "A" is not.
		if(this.mMissionCode == null ? missionListItem.mMissionCode != null : ! this.mMissionCode.equals(missionListItem.mMissionCode))
			return false;
		
		return true;
	}

}
