/*
 * Plain holder for an education entry's name and code, both kept as strings and set after
 * construction.
 */
package soldelix.apiclass;

public class PercentEduClass {
	// edu_code, edu_name
	private String mEduName;
	private String mEduCode;
	
	public String getEduName() {
		return mEduName;
	}
	public void setEduName(String mEduName) {
		this.mEduName = mEduName;
	}
	public String getEduCode() {
		return mEduCode;
	}
	public void setEduCode(String mEduCode) {
		this.mEduCode = mEduCode;
	}
	
	
}
