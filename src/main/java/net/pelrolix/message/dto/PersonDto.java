/*
 * Holds a room summary much like MissionDto, but keeps every value, counts and index included, as
 * a String. The JSON constructor reads each key with getString in its own try block, so a missing
 * key leaves that field at "" and does not stop the others. Parcel reading and writing use one
 * fixed order of ten strings.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class PersonDto implements Parcelable {
	/**
	 * Kept as String here, while MissionDto holds it as an int; JSON numbers arrive as their text
	 * form.
	 */
	public String room_type_index = "";	
	/**
	 * Filled from the JSON key "thumb_img".
	 */
	public String thumb = "";
	
	public String room_type = "";
	public String room_code = "";
	public String room_title = "";
	/**
	 * A String, so it is never parsed; a JSON number 3 is stored as "3".
	 */
	public String remain_count = "";
	public String datetime = "";
	public String last_user = "";
	public String last_user_type = "";
	public String last_text = "";
	
	@SuppressWarnings("unused")
	public static final Parcelable.Creator<PersonDto> CREATOR = new Parcelable.Creator<PersonDto>() {
		public PersonDto[] newArray(int size) {
			return new PersonDto[size];
		}

		public PersonDto createFromParcel(Parcel inn) {
			return new PersonDto(inn);
		}
	};
	
	public PersonDto(JSONObject obj) {
		try {
			this.room_type = obj.getString("room_type");
		} catch (JSONException e) {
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
			this.remain_count = obj.getString("remain_count");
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
			this.room_type_index = obj.getString("room_type_index");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads ten strings in the same order writeToParcel writes them; room_type_index is last.
	 */
	public PersonDto(Parcel inn) {
		room_type = inn.readString();
		room_code = inn.readString();
		room_title = inn.readString();
		remain_count = inn.readString();
		datetime = inn.readString();
		last_user = inn.readString();
		last_user_type = inn.readString();
		last_text = inn.readString();
		thumb = inn.readString();
		room_type_index = inn.readString();
	}

	/**
	 * Leaves every field at "".
	 */
	public PersonDto() {

	}
	
	public String getRoom_type_index() {
		return room_type_index;
	}

	public void setRoom_type_index(String room_type_index) {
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

	public String getLast_user_type() {
		return last_user_type;
	}

	public String getLast_text() {
		return last_text;
	}
	
	public static Parcelable.Creator<PersonDto> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(room_type);
		dest.writeString(room_code);
		dest.writeString(room_title);
		dest.writeString(remain_count);
		dest.writeString(datetime);
		dest.writeString(last_user);
		dest.writeString(last_user_type);
		dest.writeString(last_text);
		dest.writeString(thumb);
		dest.writeString(room_type_index);
	}
}
