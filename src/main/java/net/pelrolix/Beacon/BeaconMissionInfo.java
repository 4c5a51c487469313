/*
 * Holds what is known about one beacon: the proximity UUID, major and minor that identify it, plus
 * its index, tag, an id, the map index and URL, its links, its x and y as strings, and a view-mode
 * string and index. Equality uses only the UUID, major and minor, so a scanned beacon can be
 * matched against a stored entry whatever the other fields hold. getBeaconInfo turns an entry into
 * a BeaconInfo by parsing x and y to integers, which works only after both hold integer strings. A
 * Parcel carries every field except dolbalOrDetailView and dolbalIndex.
 */
package net.pelrolix.Beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeaconMissionInfo implements Parcelable {
    String beacon_index,minor,major,puuid,beacon_tag,beacon_jeju_id,map_index,map_url;
    String x,y;
    /**
     * Starts as an empty list rather than null because toString calls size() on it. Keep it
     * non-null when calling setBeacon_link.
     */
    ArrayList<BeaconLink> beacon_link = new ArrayList<BeaconLink>();
    String dolbalOrDetailView;
    int dolbalIndex;
    /**
     * Sets only the identifying triple; every other string stays null and dolbalIndex stays 0
     * until a setter fills it.
     */
    public BeaconMissionInfo(String puuid,String major,String minor){
        this.puuid=puuid;
        this.major=major;
        this.minor=minor;
    }

    /**
     * The read order must match writeToParcel: eight strings, the typed link list, then x and y.
     * dolbalOrDetailView and dolbalIndex are not in the parcel, so an instance rebuilt here has
     * null and 0 for them.
     */
    public BeaconMissionInfo(Parcel in) {
        this.beacon_index=in.readString();
        this.minor=in.readString();
        this.major=in.readString();
        this.puuid=in.readString();
        this.beacon_tag=in.readString();
        this.beacon_jeju_id=in.readString();
        this.map_index=in.readString();
        this.map_url=in.readString();
        this.beacon_link=new ArrayList<BeaconLink>();
        in.readTypedList(beacon_link,BeaconLink.CREATOR);
        this.x=in.readString();
        this.y=in.readString();

    }

    public String getBeacon_index() {
        return beacon_index;
    }

    public void setBeacon_index(String beacon_index) {
        this.beacon_index = beacon_index;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getPuuid() {
        return puuid;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }

    public String getBeacon_tag() {
        return beacon_tag;
    }

    public void setBeacon_tag(String beacon_tag) {
        this.beacon_tag = beacon_tag;
    }

    public String getBeacon_beacon_jeju_id() {
        return beacon_jeju_id;
    }

    public void setBeacon_beacon_jeju_id(String beacon_jeju_id) {
        this.beacon_jeju_id = beacon_jeju_id;
    }

    public String getMap_index() {
        return map_index;
    }

    public void setMap_index(String map_index) {
        this.map_index = map_index;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getDolbalOrDetailView(){
        return this.dolbalOrDetailView;
    }
    public void setDolbalOrDetailView(String dolbalOrDetailView){
        this.dolbalOrDetailView=dolbalOrDetailView;
    }

    public int getDolbalIndex(){
        return this.dolbalIndex;
    }

    public void setDolbalIndex(int dolbalIndex){
        this.dolbalIndex=dolbalIndex;
    }

    public ArrayList<BeaconLink> getBeacon_link() {
        return beacon_link;
    }

    public void setBeacon_link(ArrayList<BeaconLink> beacon_link) {
        this.beacon_link = beacon_link;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * x and y must already be integer strings: Integer.valueOf throws NumberFormatException for
     * null or a value such as "3.5". The link list is passed by reference, so the returned
     * BeaconInfo shares it with this object. centerX, centerY and the state stay at 0 and null,
     * unlike the JSON constructor of BeaconInfo, which also sets the center.
     */
    public BeaconInfo getBeaconInfo(){
        BeaconInfo info = new BeaconInfo();
        info.setBeaconIndex(this.beacon_index);
        info.setBeaconTag(this.beacon_tag);
        info.setBeaconLinkList(this.beacon_link);

        info.setBeaconX(Integer.valueOf(this.x));
        info.setBeaconY(Integer.valueOf(this.y));

        return info;
    }
    public String toString(){
        StringBuilder sb =new StringBuilder();
        sb.append("beacon_index:"+beacon_index+", ");
        sb.append("minor:"+minor+", ");
        sb.append("major:"+major+", ");
        sb.append("puuid:"+puuid+", ");
        sb.append("beacon_tag:"+beacon_tag+", ");
        sb.append("map_index:"+map_index+", ");
        sb.append("map_url: "+map_url+", ");
        // Prints only the number of links, not their titles or URLs.
        sb.append("beacon_link:"+beacon_link.size()+", ");
        sb.append("x:"+x+", ");
        sb.append("y:"+y);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with the same UUID, major and minor are equal even if their index, tag, map
        // or coordinates differ. A null value equals only another null.
        if(obj==null||getClass()!=obj.getClass()) return false;
        BeaconMissionInfo that = (BeaconMissionInfo)obj;
        if(this.minor!=null?!this.minor.equals(that.minor):that.minor!=null)return false;
        if(this.major!=null?!this.major.equals(that.major):that.major!=null)return false;
        if(this.puuid!=null?!this.puuid.equals(that.puuid):that.puuid!=null)return false;
        return true;

    }


    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beacon_index);
        dest.writeString(this.minor);
        dest.writeString(this.major);
        dest.writeString(this.puuid);
        dest.writeString(this.beacon_tag);
        dest.writeString(this.beacon_jeju_id);
        dest.writeString(this.map_index);
        dest.writeString(this.map_url);
        // The link list sits between map_url and x, and the parcel constructor reads it at that
        // same position.
        dest.writeTypedList(this.beacon_link);
        dest.writeString(this.x);
        dest.writeString(this.y);

    }
    public static final Parcelable.Creator<BeaconMissionInfo> CREATOR = new Creator<BeaconMissionInfo>() {
        @Override
        public BeaconMissionInfo createFromParcel(Parcel source) {
            return new BeaconMissionInfo(source);
        }

        @Override
        public BeaconMissionInfo[] newArray(int size) {
            return new BeaconMissionInfo[size];
        }
    };
}
