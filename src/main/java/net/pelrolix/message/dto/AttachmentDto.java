/*
 * Holds one message attachment's metadata and moves it between JSON, an Android Parcel and getters
 * that build device paths. An instance comes from the JSON constructor, from a Parcel, or empty; a
 * flag on the JSON constructor chooses server or local key names. The local path getters ignore
 * the stored local fields and rebuild paths from the server URLs under COMMON_FOLDER. The Parcel
 * constructor and writeToParcel must handle the same eleven fields in the same order. Equality and
 * hashing use attach_code alone.
 */
package net.pelrolix.message.dto;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import soldelix.apiclass.PelrolixConfig;

import net.pelrolix.message.act.AttachmentState;

import org.json.JSONObject;

public class AttachmentDto implements Parcelable {
	/**
	 * Evaluated once when the class loads, from the external storage root plus
	 * "/soldelix/upload/", so every derived local path shares this slash-terminated folder.
	 */
	public static final String COMMON_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/upload/";

	String upload_time;
	int attach_code;
	String server_path; // 서버 첨부 파일 주소();
	String server_thumb_path; // 서버 첨부 파일 섬네일 주소 (이미지인 경우에는 비어 있음);
	String local_path; // 사용자 기기 다운로드 파일 주소(업로드에서는 사용하지 않음);
	String local_thumb_path; // 사용자 기기 다운로드 섬네일 파일 주소(이미지인 경우에는 비어 있음/업로드에서는
								// 사용하지 않음);
	String file_size;
	String user_code; // 업로드한 사용자 코드;
	String file_type;

	int state; // AttachmentState.java 참조;
	int videoDuration = 0;

    /**
     * Leaves every String field null and state 0, unlike a null JSON object, which gives empty
     * strings and state -1.
     */
    public AttachmentDto(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * one in only one of the two methods shifts every later value.
     */
    public AttachmentDto(Parcel src) {
		this.upload_time = src.readString();
		this.attach_code = src.readInt();
		this.server_path = src.readString();
		this.file_size = src.readString();
		this.local_path = src.readString();
		this.user_code = src.readString();
		this.state = src.readInt();
		this.server_thumb_path = src.readString();
		this.local_thumb_path = src.readString();
		this.file_type = src.readString();
		this.videoDuration = src.readInt();
	}

	AttachmentDto(JSONObject object) {
		this(object, false);
	}

	/**
	 * 서버 업로드용 날짜 필드 명 포함...
	 * 
	 * @param fromServer
	 */
	AttachmentDto(JSONObject object, boolean fromServer) {
		// optString and optInt never throw on a missing key; they give "" and 0, so an absent key
		// leaves one of those values rather than null.
		if (object != null) {
			// Server JSON differs from local JSON in only two keys: size instead of file_size and
			// content_type instead of file_type.
			if(fromServer){
				this.upload_time = object.optString("upload_time");
				this.attach_code = object.optInt("attach_code");
				this.server_path = object.optString("server_path");
				this.file_size = object.optString("size");
				this.server_thumb_path = object.optString("server_thumb_path");
				this.file_type = object.optString("content_type");
				this.state = object.optInt("state");
				this.videoDuration = object.optInt("duration");
				this.local_path = object.optString("local_path");
				this.user_code = object.optString("user_code");
				this.local_thumb_path = object.optString("local_thumb_path");
			}else {
				this.upload_time = object.optString("upload_time");
				this.attach_code = object.optInt("attach_code");
				this.server_path = object.optString("server_path");
				this.file_size = object.optString("file_size");
				this.local_path = object.optString("local_path");
				this.user_code = object.optString("user_code");
				this.state = object.optInt("state");
				this.server_thumb_path = object.optString("server_thumb_path");
				this.local_thumb_path = object.optString("local_thumb_path");
				this.file_type = object.optString("file_type");
				this.videoDuration = object.optInt("duration");
			}
		} else {
			// A null object yields empty strings and state -1, so callers can tell it apart from a
			// parsed object whose missing state key gives 0.
			this.upload_time = "";
			this.attach_code = 0;
			this.server_path = "";
			this.file_size = "";
			this.local_path = "";
			this.user_code = "";
			this.state = -1;
			this.server_thumb_path = "";
			this.local_thumb_path = "";
			this.file_type = "";
			this.videoDuration = 0;
		}
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public int getAttach_code() {
		return attach_code;
	}

	public void setAttach_code(int attach_code) {
		this.attach_code = attach_code;
	}

	public String getServer_path() {
		return server_path;
	}

	public void setServer_path(String server_path) {
		this.server_path = server_path;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getLocal_path() {
		// The stored local_path field is not returned; the result is COMMON_FOLDER plus the last
		// segment of server_path, or "" when the test below fails.
		String result = "";
		// 섬네일 주소가 비어 있지 않을 때만 원본 파일명으로 로컬 경로를 만든다
		if (server_path != null && !"".equals(server_thumb_path)) {
			result = COMMON_FOLDER
					+ server_path.substring(server_path.lastIndexOf("/") + 1);
		}

		return result;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setState(AttachmentState state) {
		this.state = state.getNum();
	}

	public String getServer_thumb_path() {
		return server_thumb_path;
	}

	public void setServer_thumb_path(String server_thumb_path) {
		this.server_thumb_path = server_thumb_path;
	}

	public String getLocal_thumb_path() {
		String result = "";
		if (server_thumb_path != null && !"".equals(server_thumb_path)) {
			result = COMMON_FOLDER
					+ server_thumb_path.substring(server_thumb_path
							.lastIndexOf("/") + 1);
		}

		return result;
	}

	/**
	 * Same derivation as getLocal_thumb_path, applied to server_path and tested on server_path
	 * itself.
	 */
	public String getLocal_origin_path() {
		String result = "";
		if (server_path != null && !"".equals(server_path)) {
			result = COMMON_FOLDER
					+ server_path.substring(server_path
							.lastIndexOf("/") + 1);
		}

		return result;
	}

	public String getAttachOriginKey() {
		// Strips the configured download prefix plus "insuser/" from server_path, so prefix +
		// "insuser/7/a.jpg" gives "7/a.jpg". replace removes every occurrence, a path without the
		// prefix comes back unchanged, and a null server_path throws NullPointerException.
		String orgKey = PelrolixConfig.instance().getDownloadPrefixURL()
				+ "insuser/";
		return this.server_path.replace(orgKey, "");
	}

	/**
	 * Same stripping as getAttachOriginKey, applied to server_thumb_path, which must be non-null.
	 */
	public String getAttachThumbKey() {
		String thumbKey = PelrolixConfig.instance().getDownloadPrefixURL()
				+ "insuser/";
		return this.server_thumb_path.replace(thumbKey, "");
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.upload_time);
		dest.writeInt(this.attach_code);
		dest.writeString(this.server_path);
		dest.writeString(this.file_size);
		dest.writeString(this.local_path);
		dest.writeString(this.user_code);
		dest.writeInt(this.state);
		dest.writeString(this.server_thumb_path);
		dest.writeString(this.local_thumb_path);
		dest.writeString(this.file_type);
		dest.writeInt(this.videoDuration);
	}

	public static final Parcelable.Creator<AttachmentDto> CREATOR = new Parcelable.Creator<AttachmentDto>() {
		@Override
		public AttachmentDto createFromParcel(Parcel source) {
			return new AttachmentDto(source);
		}

		@Override
		public AttachmentDto[] newArray(int size) {
			return new AttachmentDto[size];
		}
	};

	/**
	 * Two attachments are equal whenever attach_code matches, even if their paths or state differ;
	 * every object built from a null JSON object has code 0 and so equals every other such object.
	 */
	@Override
	public boolean equals(Object o) {
		// 동일 객체 검사
		if (this == o)
			return true;

		// 타입 및 null 검사
		if (o == null || getClass() != o.getClass())
			return false;

		AttachmentDto dto = (AttachmentDto) o;

		// 핵심 필드 체크
		return attach_code == dto.attach_code;
	}

	@Override
	public int hashCode() {
		return this.attach_code;
	}
}
