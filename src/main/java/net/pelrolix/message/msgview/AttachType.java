/*
 * Maps attachment type strings to enum constants and back. fromString matches exactly and
 * case-sensitively, so any other value, including null, yields NONE.
 */
package net.pelrolix.message.msgview;

public enum AttachType {
	IMAGE("image"), VIDEO("video"), CAMERA("camera"), NONE("");
	private String type = "";

	private AttachType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public static AttachType fromString(String type) {
		if ("image".equals(type)) {
			return IMAGE;
		} else if ("video".equals(type)) {
			return VIDEO;
		} else if ("camera".equals(type)) {
			return CAMERA;
		} else {
			return NONE;
		}
	}

}
