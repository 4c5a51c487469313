/*
 * Serializable holder for one theme record: its image, description, party, category, thumbnail,
 * code, title, organization, type and date, all as strings. An instance starts either with every
 * field null or with all ten given at once.
 */
package soldelix.apiclass;

import java.io.Serializable;

public class MyThemeClass implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// party_code, theme_img, theme_desc, cat_code, theme_thum, theme_code, theme_title, org_code, theme_type, theme_date
	private String mThemeImg;
	private String mThemeDesc;
	private String mPartyCode;
	private String mCatCode;
	private String mThemeThumb;
	private String mThemeCode;
	private String mThemeTitle;
	private String mOrgCode;
	private String mThemeType;
	private String mThemeDate;
	
	/**
	 * Passes null through each setter, which gives the same result as leaving the fields at their
	 * defaults.
	 */
	public MyThemeClass() {
		setThemeImg(null);
		setThemeDesc(null);
		setPartyCode(null);
		setCatCode(null);
		setThemeThumb(null);
		setThemeCode(null);
		setThemeTitle(null);
		setOrgCode(null);
		setThemeType(null);
		setThemeDate(null);
	}
	
	/**
	 * All ten parameters are strings, so the compiler cannot catch a swap. Callers must pass
	 * image, description, party code, category code, thumbnail, theme code, title, org code, type
	 * and date in exactly this order.
	 */
	public MyThemeClass(String mThemeImg, String mThemeDesc, String mPartyCode, String mCatCode, String mThemeThumb, String mThemeCode, String mThemeTitle,
						String mOrgCode, String mThemeType, String mThemeDate) {
		this.mThemeImg = mThemeImg;
		this.mThemeDesc = mThemeDesc;
		this.mPartyCode = mPartyCode;
		this.mCatCode = mCatCode;
		this.mThemeThumb = mThemeThumb;
		this.mThemeCode = mThemeCode;
		this.mThemeTitle = mThemeTitle;
		this.mOrgCode = mOrgCode;
		this.mThemeType = mThemeType;
		this.mThemeDate = mThemeDate;
	}

	public String getThemeImg() {
		return mThemeImg;
	}

	public void setThemeImg(String mThemeImg) {
		this.mThemeImg = mThemeImg;
	}

	public String getThemeDesc() {
		return mThemeDesc;
	}

	public void setThemeDesc(String mThemeDesc) {
		this.mThemeDesc = mThemeDesc;
	}

	public String getPartyCode() {
		return mPartyCode;
	}

	public void setPartyCode(String mPartyCode) {
		this.mPartyCode = mPartyCode;
	}

	public String getCatCode() {
		return mCatCode;
	}

	public void setCatCode(String mCatCode) {
		this.mCatCode = mCatCode;
	}

	public String getThemeThumb() {
		return mThemeThumb;
	}

	public void setThemeThumb(String mThemeThumb) {
		this.mThemeThumb = mThemeThumb;
	}

	public String getThemeCode() {
		return mThemeCode;
	}

	public void setThemeCode(String mThemeCode) {
		this.mThemeCode = mThemeCode;
	}

	public String getThemeTitle() {
		return mThemeTitle;
	}

	public void setThemeTitle(String mThemeTitle) {
		this.mThemeTitle = mThemeTitle;
	}

	public String getOrgCode() {
		return mOrgCode;
	}

	public void setOrgCode(String mOrgCode) {
		this.mOrgCode = mOrgCode;
	}

	public String getThemeType() {
		return mThemeType;
	}

	public void setThemeType(String mThemeType) {
		this.mThemeType = mThemeType;
	}

	/**
	 * Kept as a raw string; no date parsing or format check is done here.
	 */
	public String getThemeDate() {
		return mThemeDate;
	}

	public void setThemeDate(String mThemeDate) {
		this.mThemeDate = mThemeDate;
	}

}
