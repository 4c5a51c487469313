/*
 * A MyLink that also carries a link code, a mission code and a withBeacon number, and can be sent
 * through a Parcel. Two links are equal when their codes match, whatever their title or URL.
 */
package soldelix.apiclass;

import android.os.Parcel;
import android.os.Parcelable;

import net.pelrolix.item.MyLink;

public class MissionLink extends MyLink implements Parcelable {

		String		code;		// link code
		String		edu_miss_code;
		int		    withBeacon;

		public MissionLink(String title, String url, String code, String edu_miss_code, String type) {
			super();
			this.title 	= title;
			this.url 	= url;
			this.type	= type;
			this.code	= code;
			this.edu_miss_code	= edu_miss_code;
			this.withBeacon     = 0;
		}

		/**
		 * Sets code to "-1", so all links made this way compare equal to one another;
		 * edu_miss_code stays null.
		 */
		public MissionLink(String title, String url, String type) {
			super();
			this.title 	= title;
			this.url 	= url;
			this.type	= type;
			this.code	= "-1";
			this.withBeacon     = 0;
		}

		/**
		 * Fixes type at "0" and code at "-1", leaving edu_miss_code null.
		 */
		public MissionLink(String title, String url, int withBeacon) {
				super();
				this.title = title;
				this.url = url;
				this.type = "0";
				this.code = "-1";
				this.withBeacon = withBeacon;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

			public int getWithBeacon() {
					return this.withBeacon;
	}

			public void setWithBeacon(int withBeacon) {
					this.withBeacon = withBeacon;
	}

		/**
		 * Compares only code. An instance of a subclass never equals a MissionLink, because
		 * getClass() must match exactly.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null){
		        return false;
		    }

		    if(getClass()!=obj.getClass()){
		            return false;
		    }
		    if(this.code.equals(((MissionLink) obj).code))
		            return true;
		    else    return false;
		}

		/**
		 * Must read in the same order writeToParcel writes: title, url, type, code, edu_miss_code,
		 * then withBeacon as an int.
		 */
		public MissionLink(Parcel in) {
			title = in.readString();
			url = in.readString();
			type = in.readString();
			code = in.readString();
			edu_miss_code = in.readString();
			this.withBeacon = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(url);
			dest.writeString(type);
			dest.writeString(code);
			dest.writeString(edu_miss_code);
			dest.writeInt(withBeacon);
		}

		public static final Parcelable.Creator CREATOR = new Creator() {

			@Override
			public MissionLink createFromParcel(Parcel source) {
				return new MissionLink(source);
			}

			@Override
			public MissionLink[] newArray(int size) {
				return new MissionLink[size];
			}
		};

	}
