/*
 * Holds one user and their team; it can be built from explicit values, from server JSON or from a
 * Parcel. The JSON constructor reads team_code and user_code through AJson.parseInt and the two
 * names with getString, and it does not read any thumbnail, so thumb_img stays "". isCheck and
 * isNow are not written to the Parcel, so they return as false after a round trip.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.autil.v1.AJson;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class UserDto implements Parcelable {
	private String thumb_img = "";
	private int team_code = 0;
	private String team_title = "";
	private String user_name = "";
	private int user_code = 0;
	/**
	 * Held only in memory; the Parcel does not carry it.
	 */
	private boolean isCheck = false;
	private boolean isNow = false;
	
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<UserDto> CREATOR = new Parcelable.Creator<UserDto>() {
		public UserDto[] newArray(int size) {
			return new UserDto[size];
		}

		public UserDto createFromParcel(Parcel inn) {
			return new UserDto(inn);
		}
	};
	
	public UserDto() {

	}
	
	/**
	 * Reads five values in writeToParcel's order; user_code comes before user_name.
	 */
	public UserDto(Parcel inn){
		thumb_img = inn.readString();
		team_code = inn.readInt();
		team_title = inn.readString();
		user_code = inn.readInt();
		user_name = inn.readString();
	}
	
	public UserDto(String thumb_img, int team_code, String team_title, int user_code, String user_name) {
		super();
		this.thumb_img = thumb_img;
		this.team_code = team_code;
		this.team_title = team_title;
		this.user_code = user_code;
		this.user_name = user_name;
	}
	
	/**
	 * A missing name key is caught and leaves that field at "", while the other key is still read.
	 */
	public UserDto(JSONObject obj) {
		this.team_code = AJson.parseInt(obj, "team_code");
		this.user_code = AJson.parseInt(obj, "user_code");
		try {
			// team_title is filled from the JSON key "team_name".
			this.team_title = obj.getString("team_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try{
			this.user_name = obj.getString("user_name");
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}	
		
	public boolean isNow() {
		return isNow;
	}

	public void setNow(boolean isNow) {
		this.isNow = isNow;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public int getTeam_code() {
		return team_code;
	}

	public void setTeam_code(int team_code) {
		this.team_code = team_code;
	}

	public String getTeam_title() {
		return team_title;
	}

	public void setTeam_title(String team_title) {
		this.team_title = team_title;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public int getUser_code() {
		return user_code;
	}

	public void setUser_code(int user_code) {
		this.user_code = user_code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(thumb_img);
		dest.writeInt(team_code);
		dest.writeString(team_title);
		dest.writeInt(user_code);
		dest.writeString(user_name);
		
	}
}
