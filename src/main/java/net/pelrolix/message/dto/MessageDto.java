/*
 * MessageDto holds one chat or system message, built three ways: empty with defaults, from a JSON
 * object, or back from a Parcel. The JSON constructor reads one of two key layouts chosen by
 * isServer, for example send_user_code or user_code. Each string key is read in its own try block,
 * so a missing key keeps its default and the rest still load. writeToParcel and the Parcel
 * constructor must use the same field order, and CREATOR links them when Android rebuilds the
 * object. getTeam_name can swap "팀" in the team name for a localized resource string.
 */
package net.pelrolix.message.dto;

import android.annotation.SuppressLint;
import android.autil.v1.AJson;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import net.pelrolix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class MessageDto implements Parcelable {

	private int user_code; // 사용자 코드
	private int team_code; // 소속 팀 코드
	private int msg_code; // 내부코드
	private int good_count; // 좋아요 카운트?
	private String msg_data; // 채팅 글 또는 미션 글
	private String datetime; // 작성 시간 (yyyy-MM-dd HH:mm:ss)
	/**
	 * The JSON constructor never reads this field, so a message built from JSON keeps 0 until the
	 * setter or the Parcel sets it.
	 */
	private int page_code; // 문장 정렬 번호 (내림 차순 정렬)
	private int page_index; // 문장 정렬 번호 (내림 차순 정렬)
	private int msg_type; // 글 타입 :=0 / 하트 이모티콘:=1 / 자세한은 MessageType.java
	private String user_name; // 사용자 이름
	private String team_name; // 소속 팀 이름
	/**
	 * Not written to the Parcel, so the Parcel constructor sets it back to "" and any value set by
	 * setAdd_name is lost after parcelling.
	 */
	private String add_name;
	private int system_msg_type;  // 시스템 메시지 타입
	private String commute_time; // 시스템 메시지 타입(출근/퇴근)이 출근일 때, 퇴근시간

	/**
	 * Filled from the JSON key "rec_user_name" in both layouts.
	 */
	private String req_user_name;
	private String message_img;
	private String message_exp;
	/**
	 * Filled from the JSON key "pf_code" in both layouts.
	 */
	private String message_pfcode;


	/**
	 * This and user_type are read only in the server layout, from "send_user_email" and
	 * "send_user_type"; in the other layout they stay "".
	 */
	private String user_email;
	private String user_type;



	/**
	 * Read from "pf_score" and, when not empty, stored as the whole-number part, e.g. "87.9"
	 * becomes "87".
	 */
	private String miss_score;



	// 메세지 첨부파일
	private AttachmentDto attach;

	/**
	 * attach is not set here and stays null.
	 */
	public MessageDto(){
		this.user_code = 0;
		this.team_code = 0;
		this.msg_code = 0;
		this.good_count = 0;
		this.msg_data = "";
		this.datetime = "";
		this.page_code = 0;
		this.page_index = 0;
		this.msg_type = 0;
		this.user_name = "";
		this.team_name = "";
		this.add_name = "";

		this.req_user_name = "";
		this.message_img = "";
		this.message_exp = "";
		this.message_pfcode = "";
		this.system_msg_type = 0;
		this.commute_time = "";
		this.user_email = "";
		this.user_type	= "";
		this.miss_score	= "";
	}

	/**
	 * Reads must follow writeToParcel exactly: same types in the same order, with page_code near
	 * the end. Adding a field means changing both methods the same way, or every later value is
	 * read from the wrong place.
	 */
	public MessageDto(Parcel src){
		this.add_name = "";
		this.user_code = src.readInt();
		this.team_code = src.readInt();
		this.msg_code = src.readInt();
		this.good_count = src.readInt();
		this.msg_data = src.readString();
		this.datetime = src.readString();
		this.page_index = src.readInt();
		this.msg_type = src.readInt();
		this.user_name = src.readString();
		this.team_name = src.readString();
		this.req_user_name = src.readString();
		this.message_img = src.readString();
		this.message_exp = src.readString();
		this.message_pfcode = src.readString();
		this.system_msg_type = src.readInt();
		this.commute_time = src.readString();
		this.user_email = src.readString();
		this.user_type	= src.readString();
		this.miss_score	= src.readString();
		this.page_code = src.readInt();
		// The AttachmentDto class loader is passed so the nested Parcelable can be created; attach
		// comes back null if it was written as null.
		this.attach = src.readParcelable(AttachmentDto.class.getClassLoader());
	}

	/**
	 * Uses the non-server layout: user_code, msg_code, msg_type, msg_data, datetime, user_name and
	 * attach.
	 */
	public MessageDto(JSONObject object) {
		this(object, false);
	}

	/**
	 * 서버 업로드용 필드 매핑
	 * @param object
	 * @param isServer
	 */
	public MessageDto(JSONObject object, boolean isServer) {

		// Defaults are set first so that any key the steps below fail to read keeps "" or 0
		// instead of null; attach keeps null.
		this.user_code = 0;
		this.team_code = 0;
		this.msg_code = 0;
		this.good_count = 0;
		this.msg_data = "";
		this.datetime = "";
		this.page_code = 0;
		this.page_index = 0;
		this.msg_type = 0;
		this.user_name = "";
		this.team_name = "";
		this.add_name = "";

		this.req_user_name = "";
		this.message_img = "";
		this.message_exp = "";
		this.message_pfcode = "";
		this.system_msg_type = 0;
		this.commute_time = "";

		this.user_email = "";
		this.user_type	= "";
		this.miss_score	= "";

		if (isServer) {
			this.user_code = AJson.parseInt(object, "send_user_code");
		} else {
			this.user_code = AJson.parseInt(object, "user_code");
		}
		this.team_code = AJson.parseInt(object, "team_code");

		if (isServer) {
			this.msg_code = AJson.parseInt(object, "message_code");
		} else {
			this.msg_code = AJson.parseInt(object, "msg_code");
		}

		// Any failure here, not only a missing key, leaves good_count at 0.
		try {
			this.good_count = AJson.parseInt(object, "good_count");
		} catch (Exception e1) {
			e1.printStackTrace();
			this.good_count = 0;
		}
		this.page_index = AJson.parseInt(object, "page_index");
		if (isServer) {
			this.msg_type = AJson.parseInt(object, "message_type");
		} else {
			this.msg_type = AJson.parseInt(object, "msg_type");
		}
		this.system_msg_type = AJson.parseInt(object, "system_msg_type");
		// Only the server layout has commute_time, nested in the "attachment_info" object; if that
		// object or key is missing the field stays "".
		if (isServer) {
			try {
				this.commute_time = object.getJSONObject("attachment_info").getString("commute_time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Each string key has its own try, so one missing key does not stop the following fields
		// from loading.
		try {
			if (isServer) {
				this.msg_data = object.getString("message");
			} else {
				this.msg_data = object.getString("msg_data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (isServer) {
				this.datetime = object.getString("message_date");
			} else{
				this.datetime = object.getString("datetime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (isServer) {
				this.user_name = object.getString("send_user_name");
			} else{
				this.user_name = object.getString("user_name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.team_name = object.getString("team_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.req_user_name = object.getString("rec_user_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.message_img = object.getString("message_img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.message_exp = object.getString("message_exp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.message_pfcode = object.getString("pf_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {

			if (isServer) {
				JSONObject jo = null;
				// An empty "attachments" array makes getJSONObject(0) throw JSONException, so
				// attach stays null.
				JSONArray attach = object.getJSONArray("attachments");
				// The loop runs once and takes index 0; any other attachments are ignored.
				for (int i = 0; i < 1; i++) { // 첫 번째 첨부파일만 사용
					jo = attach.getJSONObject(i);
				}
				this.attach = new AttachmentDto(jo, isServer);
			}
			else {
				// The non-server layout has one attachment object under the key "attach" instead
				// of an array.
				this.attach = new AttachmentDto(object.getJSONObject("attach"), isServer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isServer) {
			// Both keys share one try: if send_user_email is missing, user_type is not read either
			// and stays "".
			try {
				this.user_email = object.getString("send_user_email");
				this.user_type	= object.getString("send_user_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Worked example: "-2.5" parses to -2.5f, the int cast cuts it to -2, stored as "-2". A
		// value that is not a number throws NumberFormatException, which is caught after the raw
		// string has already been assigned, so miss_score keeps that raw text.
		try {
			this.miss_score = object.getString("pf_score");

			if (!this.miss_score.equals("")) {
				this.miss_score = String.valueOf((int) Float.parseFloat(this.miss_score));
			}

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}

	}

	public String getMessage_pfcode() { return message_pfcode; }
	public void setMesasge_pfcode(String message_pfcode) {
		this.message_pfcode = message_pfcode;
	}
	public String getMessage_user_email() { return user_email; }
	public void setMesasge_user_email(String user_email) {
		this.user_email = user_email;
	}
	public String getMessage_user_typel() { return user_type; }
	public void setMesasge_user_type(String user_type) {
		this.user_type = user_type;
	}
	public String getMiss_score() { return miss_score; }
	public void setMiss_score(String miss_score) {
		this.miss_score = miss_score;
	}
	public String getMessage_img() { return message_img; }
	public void setMessage_img(String message_img) {
		this.message_img = message_img;
	}
	public String getMessage_exp() { return message_exp; }
	public void setMessage_exp(String message_exp) {
		this.message_exp = message_exp;
	}
	public String getReq_user_name() { return req_user_name; }
	public void setReq_user_name(String req_user_name) {
		this.req_user_name = req_user_name;
	}
	public String getAdd_name() { return add_name; }
	public void setAdd_name(String add_name) {
		this.add_name = add_name;
	}


	public int getUser_code() {
		return user_code;
	}

	public void setUser_code(int user_code) {
		this.user_code = user_code;
	}

	public int getTeam_code() {
		return team_code;
	}

	public void setTeam_code(int team_code) {
		this.team_code = team_code;
	}

	public int getMsg_code() {
		return msg_code;
	}

	public void setMsg_code(int msg_code) {
		this.msg_code = msg_code;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public String getMsg_data() {
		return msg_data;
	}

	public void setMsg_data(String msg_data) {
		this.msg_data = msg_data;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getPage_code() {
		return page_code;
	}

	public void setPage_code(int page_code) {
		this.page_code = page_code;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * 팀 이름의 "팀" 표기를 message_op2 문자열로 바꿔 반환
	 *
	 * @param context
	 * @return
	 */
	public String getTeam_name(Context context) {
		// With no Context the stored name is returned unchanged; otherwise every "팀" in it is
		// replaced by the message_op2 string resource.
		if (context == null) {
			return this.team_name;
		} else {
			return team_name.replace("팀",
					context.getString(R.string.message_op2));
		}
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public AttachmentDto getAttach() {
		return attach;
	}

	public void setAttach(AttachmentDto attach) {
		this.attach = attach;
	}

	public int getSystem_msg_type() {
		return system_msg_type;
	}

	public void setSystem_msg_type(int system_msg_type) {
		this.system_msg_type = system_msg_type;
	}

	public String getCommute_time() {
		return commute_time;
	}

	public void setCommute_time(String commute_time) {
		this.commute_time = commute_time;
	}

	/**
	 * The order here defines the Parcel layout read by the Parcel constructor; add_name is not
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.user_code);
		dest.writeInt(this.team_code);
		dest.writeInt(this.msg_code);
		dest.writeInt(this.good_count);
		dest.writeString(this.msg_data);
		dest.writeString(this.datetime);
		dest.writeInt(this.page_index);
		dest.writeInt(this.msg_type);
		dest.writeString(this.user_name);
		dest.writeString(this.team_name);
		dest.writeString(this.req_user_name);
		dest.writeString(this.message_img);
		dest.writeString(this.message_exp);
		dest.writeString(this.message_pfcode);
		dest.writeInt(this.system_msg_type);
		dest.writeString(this.commute_time);
		dest.writeString(this.user_email);
		dest.writeString(this.user_type);
		dest.writeString(this.miss_score);
		dest.writeInt(this.page_code);
		// A null attach is written as a null marker, which readParcelable later turns back into
		// null.
		dest.writeParcelable(this.attach, flags);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Android calls createFromParcel to rebuild a MessageDto through the Parcel constructor, and
	 * newArray to allocate typed arrays.
	 */
	public static  final Parcelable.Creator<MessageDto> CREATOR = new Parcelable.Creator<MessageDto>() {
		@Override
		public MessageDto createFromParcel(Parcel source) {
			return new MessageDto(source);
		}

		@Override
		public MessageDto[] newArray(int size) {
			return new MessageDto[size];
		}
	};

}
