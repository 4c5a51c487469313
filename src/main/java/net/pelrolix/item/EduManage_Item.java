package net.pelrolix.item;

/**
 * Data for one registered lesson plan; the fields are public, so the setters are not the only way
 * to change them.
 */
public class EduManage_Item {
	
	public String mEduManage_img; // 이미지
	public String mEduManage_title; // 등록된 교안 제목 
	public String mEduManage_desc; // 등록된 교안 내용
	public String mEduManage_eduCode; // 등록된 교안 코드 
	public String mEduManage_themeCode; // 등록된 교안 테마 코드
	/**
	 * Status stays as text; nothing here checks its values.
	 */
	public String mEduManage_check; //등록된 교안 상태
	
	/**
	 * Selection starts false and is not part of toString.
	 */
	boolean selected = false;
	
	// 이미지 set, get 
	public void setEduManages_img (String eduManages_img) {
		
		this.mEduManage_img = eduManages_img;
	}
	
	public String getEduManages_img () {
		
		return this.mEduManage_img;
	}
	
	// 등록된 교육과정 제목  set, get
	public void setEduManages_title (String eduManages_text) {
		
		this.mEduManage_title = eduManages_text;
	}
	
	public String getEduManages_title () {
		
		return this.mEduManage_title;
	}
	
	
	// 등록된 교육과정 내용  set, get 
	public void setEduManages_desc (String eduManages_desc) {
		
		this.mEduManage_desc = eduManages_desc;
	}
	
	public String getEduManages_desc () {
		
		return this.mEduManage_desc;
	}
	

	// 등록된 교육과정 테마 코드  set, get 
	public void setEduManages_themeCode (String eduManages_themeCode) {
		
		this.mEduManage_themeCode = eduManages_themeCode;
	}
	
	public String getEduManages_themeCode () {
		
		return this.mEduManage_themeCode;
	}
	
	
	// 등록된 교육과정 코드  set, get 
	public void setEduManages_eduCode (String eduManages_eduCode) {
		
		this.mEduManage_eduCode = eduManages_eduCode;
	}
	
	public String getEduManages_eduCode () {
		
		return this.mEduManage_eduCode;
	}
	
	
	
	// 등록된 교육과정 상태  set, get 
	public void setEduManage_check (String eduManage_check) {
		
		this.mEduManage_check = eduManage_check;
	}
	
	public String getEduManage_check () {
		
		return this.mEduManage_check;
	}
	

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Debug text lists title, desc, eduCode, themeCode and image in that order; a null field
	 * prints as null.
	 */
	public String toString () {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		builder.append("title:").append(mEduManage_title).append(", ");
		builder.append("desc:").append(mEduManage_desc).append(", ");
		builder.append("eduCode:").append(mEduManage_eduCode).append(", ");
		builder.append("themeCode").append(mEduManage_themeCode).append(", ");
		builder.append("img url :").append(mEduManage_img);
		builder.append("]");
		
		return builder.toString();
	}

	

}
