/*
 * Plain holder for one worksheet's code, title, description, level and image, all kept as strings.
 */
package soldelix.apiclass;

public class MissionWorkSheetInfo {
	// code, title, desc, level, image
	private String mWorkCode;
	private String mWorkTitle;
	private String mWorkDesc;
	private String mWorkLevel;
	private String mWorkImage;
	
	public String getWorkCode() {
		return mWorkCode;
	}
	public void setWorkCode(String mWorkCode) {
		this.mWorkCode = mWorkCode;
	}
	public String getWorkDesc() {
		return mWorkDesc;
	}
	public void setWorkDesc(String mWorkDesc) {
		this.mWorkDesc = mWorkDesc;
	}
	public String getWorkImage() {
		return mWorkImage;
	}
	public void setWorkImage(String mWorkImage) {
		this.mWorkImage = mWorkImage;
	}
	public String getWorkLevel() {
		return mWorkLevel;
	}
	public void setWorkLevel(String mWorkLevel) {
		this.mWorkLevel = mWorkLevel;
	}
	public String getWorkTitle() {
		return mWorkTitle;
	}
	public void setWorkTitle(String mWorkTitle) {
		this.mWorkTitle = mWorkTitle;
	}
	
	
	/**
	 * Lists every field by name, e.g. "mWorkCode:7, mWorkTitle:T, mWorkDesc:D, mWorkLevel:2,
	 * mWorkImage:null"; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "mWorkCode:" + this.mWorkCode + ", mWorkTitle:" + this.mWorkTitle + ", mWorkDesc:" + this.mWorkDesc + ", mWorkLevel:" + this.mWorkLevel + ", mWorkImage:" + this.mWorkImage;
	}
}
