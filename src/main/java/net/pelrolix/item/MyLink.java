package net.pelrolix.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 미션/비콘에 붙는 링크(제목, 주소, 종류 코드). MissionLink, BeaconLink 의 부모.
 */
public class MyLink implements Parcelable {
	protected String title;
	protected String url;
	protected String type;

	public MyLink() {
	}

	public MyLink(String title, String url, String type) {
		this.title = title;
		this.url = url;
		this.type = type;
	}

	/**
	 * Reads in the same order writeToParcel writes. Subclasses can call this to read the shared
	 * fields.
	 */
	protected MyLink(Parcel in) {
		title = in.readString();
		url = in.readString();
		type = in.readString();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// MissionLink 와 같은 순서(title, url, type)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these in this order, so changing one side means changing
		// the other.
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(type);
	}

	/**
	 * This always builds a base MyLink. A subclass needs its own CREATOR to come back as that
	 * type.
	 */
	public static final Parcelable.Creator<MyLink> CREATOR = new Parcelable.Creator<MyLink>() {
		@Override
		public MyLink createFromParcel(Parcel source) {
			return new MyLink(source);
		}

		@Override
		public MyLink[] newArray(int size) {
			return new MyLink[size];
		}
	};
}
