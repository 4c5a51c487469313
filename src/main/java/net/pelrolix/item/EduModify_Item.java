/*
 * Holds three strings for one list entry: a thumbnail reference, a short title and a description.
 * Each starts null and is set only through its setter, because no constructor takes values.
 */
package net.pelrolix.item;

public class EduModify_Item {
	
	String mEduModify_Thumb; // 리스트 이미지
	String mEduModify_Title; // 리스트 간단한 제목
	String mEduModify_Desc; // 리스트 내용
	
	public void setEduModify_Thumb (String eduModify_Thumb) {
		
		this.mEduModify_Thumb = eduModify_Thumb;
	}
	
	public String getEduModify_Thumb () {
		
		return this.mEduModify_Thumb;
	}

	
	public void setEduModify_Title (String eduModify_Title) {
		
		this.mEduModify_Title = eduModify_Title;
	}
	
	public String getEduModify_Title() {
		
		return this.mEduModify_Title;
	}
	
	
	public void setEduModify_Desc (String eduModify_Desc) {
		
		this.mEduModify_Desc = eduModify_Desc;
	}
	
	public String getEduModify_Desc() {
		
		return this.mEduModify_Desc;
	}
}
