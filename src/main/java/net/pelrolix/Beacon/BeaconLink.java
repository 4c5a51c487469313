/*
 * A parcelable link that stores a title and a URL in the title and url fields of MyLink.
 * BeaconInfo and BeaconMissionInfo carry lists of these through writeTypedList and readTypedList
 * using the CREATOR below.
 */
package net.pelrolix.Beacon;

import android.os.Parcel;
import android.os.Parcelable;

import net.pelrolix.item.MyLink;

public class BeaconLink extends MyLink implements Parcelable {
    public BeaconLink(String linkText, String uri){
        this.title=linkText;
        this.url=uri;
    }

    /**
     * Reads the title first, then the url, in the same order that writeToParcel writes them.
     */
    public BeaconLink(Parcel in) {
        this.title=in.readString();
        this.url=in.readString();
    }

    public String toString(){
        return "title:"+this.title+", url:"+this.url;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }
    public static final Parcelable.Creator<BeaconLink> CREATOR = new Creator<BeaconLink>() {
        @Override
        public BeaconLink createFromParcel(Parcel source) {
            return new BeaconLink(source);
        }

        @Override
        public BeaconLink[] newArray(int size) {
            return new BeaconLink[size];
        }
    };
}
