/*
 * Holds one education item's code, title, category, description, thumbnail and theme type. An
 * instance is built empty, from a code and title, from JSON or from a Parcel. The String fields
 * have no initializer, so any constructor that skips one leaves it null. The Parcel constructor
 * and writeToParcel must keep the same six-field order.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.autil.v1.AJson;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class EduDto implements Parcelable {
	
	//int edu_cate       int 편성 카테고리 둥록번호
	//string edu_desc    string 편성 카테고리 설명
	//string edu_thumb   string 편성 카테고리 이미지
	
	private int edu_code;
	private String edu_title;
	private int edu_cate;
	private String edu_desc;
	private String edu_thumb;
	private String theme_type;

	/**
	 * Unlike the code-and-title constructor, this one gives every String field "" rather than
	 * null.
	 */
	public EduDto(){
		this.edu_code   = 0;
		this.edu_title   = "";
		this.edu_cate   = 0;
		this.edu_desc  = "";
		this.edu_thumb   = "";
		this.theme_type   = "";
	}
	
	/**
	 * Sets only code and title; edu_cate is 0, and edu_desc, edu_thumb and theme_type stay null.
	 */
	public EduDto(int code, String title){
		this.edu_code   = code;
		this.edu_title   = title;
	}
	
	/**
	 * The two integers go through AJson.parseInt. Each string is read in its own try block, so a
	 * missing key prints a trace and leaves that field null while the others still load.
	 */
	public EduDto(JSONObject object){
		this.edu_code   = AJson.parseInt(object, "edu_code");
		this.edu_cate   = AJson.parseInt(object, "edu_cate");
		
		try {this.edu_title = object.getString("edu_title");}	        	    catch (JSONException e) {e.printStackTrace();}
		try {this.edu_desc   = object.getString("edu_desc");  	    }	catch (JSONException e) {e.printStackTrace();}
		try {this.edu_thumb   = object.getString("edu_thumb");  	    }	catch (JSONException e) {e.printStackTrace();}
		try {this.theme_type   = object.getString("theme_type");  	    }	catch (JSONException e) {e.printStackTrace();}
	}

	/**
	 * Reads in writeToParcel's order: int, string, int, then three strings.
	 */
	public EduDto(Parcel src){
		this.edu_code = src.readInt();
		this.edu_title = src.readString();
		this.edu_cate = src.readInt();
		this.edu_desc = src.readString();
		this.edu_thumb = src.readString();
		this.theme_type = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getEdu_cate() {
		return edu_cate;
	}
	public void setEdu_cate(int edu_cate) {
		this.edu_cate = edu_cate;
	}
	public String getEdu_desc() {
		return edu_desc;
	}
	public void setEdu_desc(String edu_desc) {
		this.edu_desc = edu_desc;
	}
	public String getEdu_thumb() {
		return edu_thumb;
	}
	public void setEdu_thumb(String edu_thumb) {
		this.edu_thumb = edu_thumb;
	}
	public int getEdu_code() {
		return edu_code;
	}
	public void setEdu_code(int edu_code) {
		this.edu_code = edu_code;
	}
	public String getEdu_title() {
		return edu_title;
	}
	public void setEdu_title(String edu_title) {
		this.edu_title = edu_title;
	}
	public String getTheme_type() {
		return theme_type;
	}
	public void setTheme_type(String theme_type) {
		this.theme_type = theme_type;
	}
	public static Parcelable.Creator<EduDto> getCreator() {
		return CREATOR;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.edu_code);
		dest.writeString(this.edu_title);
		dest.writeInt(this.edu_cate);
		dest.writeString(this.edu_desc);
		dest.writeString(this.edu_thumb);
		dest.writeString(this.theme_type);
	}
	
    public static  final Parcelable.Creator<EduDto> CREATOR = new Parcelable.Creator<EduDto>() {
        @Override
        public EduDto createFromParcel(Parcel source) {
            return new EduDto(source);
        }

        @Override
        public EduDto[] newArray(int size) {
            return new EduDto[size];
        }
    };
	
}
