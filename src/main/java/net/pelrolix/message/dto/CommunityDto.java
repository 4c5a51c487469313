/*
 * Holds one chat room's list entry, which starts with empty strings and is then filled from JSON
 * or from a Parcel. The JSON constructor reads each key in its own try block. A missing key
 * therefore prints a stack trace and leaves that field "", while the other fields still load. The
 * Parcel constructor and writeToParcel handle the same ten string fields in the same order and
 * must stay aligned.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class CommunityDto implements Parcelable {
	// room_type / room_code / room_title / remain_count / datetime / last_user / last_text
	
	public String room_type = "";	//	I = 개인, G = 그룹, L = 공지
	public String room_code = "";		//	내부코드
	public String room_title = "";		//	방제목
	public String remain_count = "";	//	사용자별 읽지 않은 메시지 개수
	public String datetime = "";			//	최종 메시지 전송 시간 (yyyy-MM-dd HH:mm:ss)
	public String last_user = "";		//	최종 메시지 보낸 사용자
	public String last_text = "";			//	최종 메시지 내용
	public String room_owner = "";
	public String system_msg_type = "";  // 최종 메시지 시스템 메시지 타입
	public String commute_time = "";  // 최종 메시지 시스템 메시지 타입이 출근인경우

	/**
	 * Assigns the same "" values the field initializers already give, so a new instance has no
	 * null field.
	 */
	public CommunityDto(){
			this.room_type = "";
			this.room_code = "";
			this.room_title = "";
			this.remain_count = "";
			this.datetime	 = "";
			this.last_user	 = "";
			this.last_text 	 = "";
			this.room_owner	 = "";
			this.system_msg_type = "";
			this.commute_time = "";
	}

	/**
	 * Reads the ten strings in writeToParcel's order; a mismatch shifts every later field.
	 */
	public CommunityDto(Parcel src) {
		this.room_type = src.readString();
		this.room_code = src.readString();
		this.room_title = src.readString();
		this.remain_count = src.readString();
		this.datetime = src.readString();
		this.last_user = src.readString();
		this.last_text = src.readString();
		this.room_owner = src.readString();
		this.system_msg_type = src.readString();
		this.commute_time = src.readString();
	}
	/**
	 * object must be non-null, because a null throws NullPointerException, which the JSONException
	 * handlers do not catch. Several fields come from keys with other names: room_title from
	 * "room_user_list", remain_count from "read_count", and both last_user and room_owner from
	 * "room_owner".
	 */
	public CommunityDto(JSONObject object){
		try {this.room_type    = object.getString("room_type");}catch (JSONException e) {e.printStackTrace();}
		try {this.room_code    = object.getString("room_code");}catch (JSONException e) {e.printStackTrace();}
		try {this.room_title   = object.getString("room_user_list");       }catch (JSONException e) {e.printStackTrace();}
		try {this.remain_count = object.getString("read_count");    }catch (JSONException e) {e.printStackTrace();}
		try {this.datetime     = object.getString("last_msg_time"); }catch (JSONException e) {e.printStackTrace();}
		try {this.last_user    = object.getString("room_owner");   }catch (JSONException e) {e.printStackTrace();}
		try {this.last_text    = object.getString("last_msg_text");      }catch (JSONException e) {e.printStackTrace();}
		try {this.room_owner    = object.getString("room_owner");      }catch (JSONException e) {e.printStackTrace();}
		try {this.system_msg_type    = object.getString("system_msg_type");      }catch (JSONException e) {e.printStackTrace();}
		// commute_time is nested inside "last_attachment_info"; if that object or its key is
		// missing, the JSONException leaves commute_time "".
		try {this.commute_time    = object.getJSONObject("last_attachment_info").getString("commute_time");      }catch (JSONException e) {e.printStackTrace();}
	}
	
	
	
	public String getRoom_type() {
		return room_type;
	}
	public String getRoom_code() {
		return room_code;
	}
	public String getRoom_title() {
		return room_title;
	}
	public String getRemain_count() {
		return remain_count;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getLast_user() {
		return last_user;
	}
	public String getLast_text() {
		return last_text;
	}
	public String getRoom_owner() {
		return room_owner;
	}
	public String getSystem_msg_type() {
		return system_msg_type;
	}
	public String getCommute_time() {
		return commute_time;
	}
	/**
	 * Static accessor that returns the same CREATOR instance the platform uses to rebuild objects.
	 */
	public static Parcelable.Creator<CommunityDto> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor.
		dest.writeString(this.room_type);
		dest.writeString(this.room_code);
		dest.writeString(this.room_title);
		dest.writeString(this.remain_count);
		dest.writeString(this.datetime);
		dest.writeString(this.last_user);
		dest.writeString(this.last_text);
		dest.writeString(this.room_owner);
		dest.writeString(this.system_msg_type);
		dest.writeString(this.commute_time);
	}
	
    public static  final Parcelable.Creator<CommunityDto> CREATOR = new Parcelable.Creator<CommunityDto>() {
        @Override
        public CommunityDto createFromParcel(Parcel source) {
            return new CommunityDto(source);
        }

        @Override
        public CommunityDto[] newArray(int size) {
            return new CommunityDto[size];
        }
    };

}
