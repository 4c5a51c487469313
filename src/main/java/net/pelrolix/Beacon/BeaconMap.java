/*
 * Describes one map by its index, image URL, thumbnail URL and title, and can be passed between
 * components as a Parcelable. Equality compares all four fields with null-safe checks, and
 * hashCode combines the same four, so equal maps always hash alike.
 */
package net.pelrolix.Beacon;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconMap implements Parcelable{

    String map_url;
    private String map_index;
    String mapthumb_url;
    String map_title;


    /**
     * Only the index and the image URL are set, so the thumbnail URL and title stay null and count
     * as null in equals and hashCode.
     */
    public BeaconMap(String map_index, String map_url){
        this.map_index=map_index;
        this.map_url=map_url;
    }

    public BeaconMap(String map_index,String mapthumb_url, String map_url,String map_title){
        this.map_index=map_index;
        this.mapthumb_url=mapthumb_url;
        this.map_url=map_url;
        this.map_title=map_title;
    }

    /**
     * Reads the index, thumbnail URL, image URL and title, in that order, which is the order
     * writeToParcel uses.
     */
    public BeaconMap(Parcel in) {
        this.map_index=in.readString();
        this.mapthumb_url=in.readString();
        this.map_url=in.readString();
        this.map_title=in.readString();
    }

    public String getMapTitle(){
        return this.map_title;
    }

    public String getMapUrl(){
        return this.map_url;
    }
    public String getMap_index(){return this.map_index;}
    public String getMapthumb_url(){return mapthumb_url;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.map_index);
        dest.writeString(this.mapthumb_url);
        dest.writeString(this.map_url);
        dest.writeString(this.map_title);
    }
    public String toString(){
        return "[map_index="+map_index+", mapthumb_url ="+this.mapthumb_url+", map_url = url="+map_url+", map_title ="+map_title+"]";
    }

    public static final Creator<BeaconMap> CREATOR = new Creator<BeaconMap>() {

        @Override
        public BeaconMap createFromParcel(Parcel source) {
            return new BeaconMap(source);
        }

        @Override
        public BeaconMap[] newArray(int size) {
            return new BeaconMap[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(this==obj)return true;
        // This uses instanceof rather than a class check, so an instance of a subclass can compare
        // equal to a BeaconMap.
        if(!(obj instanceof BeaconMap))return false;
        BeaconMap compareMap = (BeaconMap)obj;
        if(this.map_index!=null?!this.map_index.equals(compareMap.map_index):compareMap.map_index!=null)return false;
        if(this.map_title!=null?!this.map_title.equals(compareMap.map_title):compareMap.map_title!=null)return false;
        if(this.map_url!=null?!this.map_url.equals(compareMap.map_url):compareMap.map_url!=null)return false;
        if(this.mapthumb_url!=null?!this.mapthumb_url.equals(compareMap.mapthumb_url):compareMap.mapthumb_url!=null)return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, and a null field adds 0. For
        // example, if only map_index is set, with hash h, the result is h*31*31*31 = 29791h; if
        // all four fields are null, the result is 0.
        int result = map_index!=null?map_index.hashCode():0;
        result = 31*result+(mapthumb_url!=null?mapthumb_url.hashCode():0);
        result = 31*result+(map_url!=null?map_url.hashCode():0);
        result = 31*result+(map_title!=null?map_title.hashCode():0);
        return result;
    }
}
