/*
 * Carries one outgoing message between components as a Parcelable: its text, a type code kept as a
 * string, and attachment details such as local and server paths, upload state and video duration.
 * Equality and hash code depend only on attachCode, so instances with the same code count as the
 * same entry in sets and as map keys even when their text differs. The Parcel constructor and
 * writeToParcel move thirteen values in one fixed order.
 */
package net.pelrolix.message.dto;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import net.pelrolix.message.act.AttachmentState;
import net.pelrolix.message.msgview.AttachType;
import net.pelrolix.message.msgview.MessageType;

public class SendMessageDto implements Parcelable {

	/**
	 * Worked out once, when the class loads, from the external storage root.
	 */
	public final static String COMMON_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldelix/upload/";

	/**
	 * These fields stay null until a setter fills them; only message, messageType and
	 * videoDuration have defaults.
	 */
	String roomCode;
	int attachCode;
	String userCode;
	String teamCode;
	String strLocalOriginPath;
	String strLocalThumbPath;
	/**
	 * Holds an AttachmentState's number when set through setState(AttachmentState).
	 */
	int state;
	/**
	 * Stored as the text from AttachType.getType and turned back into an AttachType by
	 * getAttachType.
	 */
	String attachType;
	String strServerOriginPath;
	String strServerThumbPath;

	String message="";
	String messageType = "";
	int videoDuration=0;

	/**
	 * Reads values in writeToParcel's order: attachCode, state and videoDuration are ints, the
	 * rest strings.
	 */
	public SendMessageDto(Parcel in) {
		roomCode = in.readString();
		attachCode = in.readInt();
		userCode = in.readString();
		teamCode = in.readString();
		strLocalOriginPath= in.readString();
		strLocalThumbPath = in.readString();
		state = in.readInt();
		attachType =  in.readString();
		strServerOriginPath= in.readString();
		strServerThumbPath = in.readString();
		message = in.readString();
		messageType = in.readString();
		videoDuration = in.readInt();
	}

	/**
	 * The attachment fields are left unset, and attachCode stays 0.
	 */
	public SendMessageDto(String message, String messageType){
		this.message = message;
		this.messageType = messageType;
	}

	public SendMessageDto(String message, MessageType messageType){
		this.message = message;
		// Saves the enum's number as decimal text; a type whose getNum is 2 is stored as "2".
		this.messageType = String.valueOf(messageType.getNum());
	}


	public String getRoomCode() {
		return roomCode;
	}

	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}

	public int getAttachCode() {
		return attachCode;
	}

	/**
	 * Decimal text of attachCode, e.g. 15 becomes "15".
	 */
	public String getStrAttachCode() {
		return String.valueOf(attachCode);
	}

	public void setAttachCode(int attachCode) {
		this.attachCode = attachCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getTeamCode() {
		return teamCode;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public String getStrLocalOriginPath() {
		return strLocalOriginPath;
	}

	public void setStrLocalOriginPath(String strLocalOriginPath) {
		this.strLocalOriginPath = strLocalOriginPath;
	}

	public String getStrLocalThumbPath() {
		return strLocalThumbPath;
	}

	public void setStrLocalThumbPath(String strLocalThumbPath) {
		this.strLocalThumbPath = strLocalThumbPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setState(AttachmentState in_state) {
		this.state = in_state.getNum();
	}

	public AttachType getAttachType() {
		// Converts the stored text on every call; whatever AttachType.fromString returns for an
		// unset (null) value is what callers get.
		return AttachType.fromString(this.attachType);
	}

	public void setAttachType(AttachType attachType) {
		this.attachType = attachType.getType();
	}

	public String getStrServerThumbPath() {
		return strServerThumbPath;
	}

	public void setStrServerThumbPath(String strServerThumbPath) {
		this.strServerThumbPath = strServerThumbPath;
	}

	public void setStrServerOriginPath(String strServerOriginPath) {
		this.strServerOriginPath = strServerOriginPath;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message){
		this.message=message;
	}

	public String getMessageEncoded() {
		return  message;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType){

		this.messageType=messageType;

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
		dest.writeString(roomCode);
		dest.writeInt(attachCode);
		dest.writeString(userCode);
		dest.writeString(teamCode);
		dest.writeString(strLocalOriginPath);
		dest.writeString(strLocalThumbPath);
		dest.writeInt(state);
		dest.writeString(attachType);
		dest.writeString(strServerOriginPath);
		dest.writeString(strServerThumbPath);
		dest.writeString(message);
		dest.writeString(messageType);
		dest.writeInt(videoDuration);
	}

	@SuppressWarnings("unused")
	public static final Creator<SendMessageDto> CREATOR = new Creator<SendMessageDto>() {
		@Override
		public SendMessageDto[] newArray(int size) {
			return new SendMessageDto[size];
		}

		@Override
		public SendMessageDto createFromParcel(Parcel in) {
			return new SendMessageDto(in);
		}
	};

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		SendMessageDto dto = (SendMessageDto) o;

		if(this.attachCode != dto.attachCode) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return attachCode;
	}
}
