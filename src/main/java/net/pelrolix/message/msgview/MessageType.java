package net.pelrolix.message.msgview;

/** 교육 채팅 메시지의 종류 (서버의 msg_type / message_type 값) */
public enum MessageType {
	TEXT(0), MISSION(1), ATTACH(2), INNER_MOVE(3);

	private final int num;

	MessageType(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
