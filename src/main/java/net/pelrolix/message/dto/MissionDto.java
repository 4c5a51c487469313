/*
 * Holds one mission room's summary, built from a server JSON object or from a Parcel and written
 * back to a Parcel. The JSON constructor reads the three int fields through AJson.parseInt and
 * each string field through getString in its own try block, so a missing key only leaves that
 * field at its default "" while the rest still load. The Parcel constructor and writeToParcel must
 * read and write the same fields in the same order; any new field has to be added at the same
 * position in both.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.autil.v1.AJson;
import android.os.Parcel;
import android.os.Parcelable;

import net.pelrolix.util.CLog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class MissionDto implements Parcelable {
	public int room_type_index = 0;	
	/**
	 * Filled from the JSON key "thumb_img", not "thumb".
	 */
	public String thumb = "";
	
	public String room_type = "";
	public String room_code = "";
	public String room_title = "";
	public int remain_count = 0;
	public String datetime = "";
	public String last_user = "";
	public String last_user_type = "";
	public String last_text = "";
	public String team_code = "";
	public String team_name = "";
	public int system_msg_type = 0;
	public String edu_miss_state = "";
	public String miss_score = "";
	
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<MissionDto> CREATOR = new Parcelable.Creator<MissionDto>() {
		// Android calls these through CREATOR when it rebuilds MissionDto objects from a Parcel,
		// for example when they travel in an Intent or Bundle.
		public MissionDto[] newArray(int size) {
			return new MissionDto[size];
		}

		public MissionDto createFromParcel(Parcel inn) {
			return new MissionDto(inn);
		}
	};
	
	/**
	 * Each getString sits in its own try so that one absent key cannot stop the following keys
	 * from loading.
	 */
	public MissionDto(JSONObject obj) {
		this.remain_count = AJson.parseInt(obj, "remain_count");
		this.room_type_index = AJson.parseInt(obj, "room_type_index");
		this.system_msg_type = AJson.parseInt(obj, "system_msg_type");
		
		CLog.d("JH","Mission Dto / "+obj);
		
		try {
			this.room_type = obj.getString("room_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.edu_miss_state = obj.getString("edu_miss_state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.miss_score = obj.getString("miss_score");
			// miss_score is assigned before parsing, so text that is not a number keeps its raw
			// value once NumberFormatException is caught. A numeric value is cut toward zero:
			// "87.6" becomes "87" and "-2.5" becomes "-2". An empty string skips the parse and
			// stays "".
			if(!miss_score.equals("")) miss_score = String.valueOf((int)Float.parseFloat(miss_score));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			this.room_code = obj.getString("room_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.room_title = obj.getString("room_title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.datetime = obj.getString("datetime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.last_user = obj.getString("last_user");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.last_user_type = obj.getString("last_user_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.last_text = obj.getString("last_text");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.thumb = obj.getString("thumb_img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.team_code = obj.getString("team_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.team_name = obj.getString("team_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads 15 values in exactly the order writeToParcel writes them. The ints are remain_count,
	 * room_type_index and system_msg_type; any change in order or type shifts every later field.
	 */
	public MissionDto(Parcel inn) {
		room_type = inn.readString();
		edu_miss_state = inn.readString();
		miss_score = inn.readString();
		room_code = inn.readString();
		room_title = inn.readString();
		remain_count = inn.readInt();
		datetime = inn.readString();
		last_user = inn.readString();
		last_user_type = inn.readString();
		last_text = inn.readString();
		thumb = inn.readString();
		room_type_index = inn.readInt();
		team_code = inn.readString();
		team_name = inn.readString();
		system_msg_type = inn.readInt();
	}

	/**
	 * Leaves every field at its declared default: "" for strings and 0 for ints.
	 */
	public MissionDto() {

	}
	
	public int getRoom_type_index() {
		return room_type_index;
	}

	public void setRoom_type_index(int room_type_index) {
		this.room_type_index = room_type_index;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRoom_type() {
		return room_type;
	}

	public String getEdu_miss_state() {
		return edu_miss_state;
	}
	
	public String getMiss_score() {
		return miss_score;
	}

	public String getRoom_code() {
		return room_code;
	}

	public String getRoom_title() {
		return room_title;
	}

	public int getRemain_count() {
		return remain_count;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getLast_user() {
		return last_user;
	}

	public String getLast_user_type() {
		return last_user_type;
	}

	public String getLast_text() {
		return last_text;
	}

	public String getTeam_code() {
		return team_code;
	}

	public String getTeam_name() {
		return team_name;
	}

	/**
	 * Returns the stored title, so a caller can set it and use it in one expression.
	 */
	public String setRoom_title(String room_title) {
		this.room_title = room_title;
		return this.room_title;
	}
	
	public int getSystem_msg_type() {
		return system_msg_type;
	}

	public void setSystem_msg_type(int system_msg_type) {
		this.system_msg_type = system_msg_type;
	}

	/**
	 * Only the title and the last text appear, e.g. "room_title:A, last_text:hi"; the other fields
	 * are left out.
	 */
	public String toString(){
		String res = "room_title:"+room_title+", last_text:"+last_text;
		
		return res;
	}
	
	public static Parcelable.Creator<MissionDto> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(room_type);
		dest.writeString(edu_miss_state);
		dest.writeString(miss_score);
		dest.writeString(room_code);
		dest.writeString(room_title);
		dest.writeInt(remain_count);
		dest.writeString(datetime);
		dest.writeString(last_user);
		dest.writeString(last_user_type);
		dest.writeString(last_text);
		dest.writeString(thumb);
		dest.writeInt(room_type_index);
		dest.writeString(team_code);
		dest.writeString(team_name);
		dest.writeInt(system_msg_type);
	}
}
