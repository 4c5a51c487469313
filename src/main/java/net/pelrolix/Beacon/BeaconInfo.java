/*
 * Holds one beacon's index, tag, state, two coordinate pairs and its list of links, and can be
 * passed between Android components as a Parcelable. An instance can be built from a JSON object,
 * from a Parcel, from plain strings, or empty and then filled through setters, as
 * BeaconMissionInfo.getBeaconInfo does. The JSON constructor sets the beacon and center
 * coordinates to the same parsed values, and later the setters change each pair on its own.
 * Equality and hashCode use only beaconIndex, so two instances with the same index are equal
 * whatever their tag, state or position.
 */
package net.pelrolix.Beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconInfo implements Parcelable,Cloneable{


    String beaconIndex;
    String beaconTag;
    private int beaconX;
    private int beaconY;
    int centerX;
    int centerY;
    String beacon_state;
    ArrayList<BeaconLink> beaconLinkList;
    public BeaconInfo(){

    }

    public BeaconInfo(String beaconIndex,String beaconTag){
        this.beaconIndex=beaconIndex;
        this.beaconTag=beaconTag;
    }

    /**
     * Reads the keys beacon_tag, beacon_index, x and y. getString throws JSONException when a key
     * is missing, and Integer.valueOf throws NumberFormatException for a value such as "12.5". The
     * state and the link list stay null here.
     */
    public BeaconInfo(JSONObject jsonObject) throws JSONException {
        this.beaconTag=jsonObject.getString("beacon_tag");
        beaconIndex=jsonObject.getString("beacon_index");
        String x=jsonObject.getString("x");
        String y=jsonObject.getString("y");
        this.beaconX=this.centerX=Integer.valueOf(x);
        this.beaconY=this.centerY=Integer.valueOf(y);

    }

    /**
     * The read order must match writeToParcel exactly: three strings, the typed link list, then
     * beaconX, beaconY, centerX and centerY. Any change on one side shifts every later value on
     * the other.
     */
    public BeaconInfo(Parcel in) {
        this.beaconIndex=in.readString();
        this.beaconTag=in.readString();
        this.beacon_state=in.readString();
        this.beaconLinkList=new ArrayList<BeaconLink>();
        in.readTypedList(this.beaconLinkList,BeaconLink.CREATOR);
        this.beaconX=in.readInt();
        this.beaconY=in.readInt();
        this.centerX=in.readInt();
        this.centerY=in.readInt();
    }

    public BeaconInfo(String beaconIndex,String beaconTag,String beaconState){
        this.beaconIndex=beaconIndex;
        this.beaconTag=beaconTag;
        this.beacon_state=beaconState;
    }

    public void setBeaconIndex(String beaconIndex){
        this.beaconIndex=beaconIndex;
    }
    public String getBeaconIndex(){
        return beaconIndex;
    }
    public void setBeaconTag(String beaconTag){
        this.beaconTag=beaconTag;
    }
    public void setBeacon_state(String beacon_state){
        this.beacon_state=beacon_state;
    }
    public String getBeacon_state(){
        return this.beacon_state;
    }
    public String getBeaconTag(){
        return beaconTag;
    }
    public void setBeaconX(int beaconX){
        this.beaconX=beaconX;
    }
    public void setBeaconY(int beaconY){this.beaconY=beaconY;}

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * When no list is set, this returns a new empty list that is not stored, so items added to it
     * are lost. Use setBeaconLinkList to attach a list.
     */
    public ArrayList<BeaconLink> getBeaconLinkList(){
        return beaconLinkList==null?new ArrayList<BeaconLink>():beaconLinkList;
    }

    public void setBeaconLinkList(ArrayList<BeaconLink> beaconLinkList) {
        this.beaconLinkList = beaconLinkList;
    }

    public int getBeaconX(){
        return beaconX;
    }
    public int getBeaconY(){
        return beaconY;
    }

    public String toString(){
        return "[beaconIndex :"+beaconIndex+", beaconTag:"+beaconTag+", beacon_state:"+this.beacon_state+", beaconLinkList:"+beaconLinkList+", beaconX:"+this.beaconX+", beaconY:"+this.beaconY+"]";
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beaconIndex);
        dest.writeString(this.beaconTag);
        dest.writeString(this.beacon_state);
        dest.writeTypedList(this.beaconLinkList);
        dest.writeInt(this.beaconX);
        dest.writeInt(this.beaconY);
        dest.writeInt(this.centerX);
        dest.writeInt(this.centerY);

    }

    public static final Creator<BeaconInfo> CREATOR = new Creator<BeaconInfo>() {

        @Override
        public BeaconInfo createFromParcel(Parcel source) {
            return new BeaconInfo(source);
        }

        @Override
        public BeaconInfo[] newArray(int size) {
            return new BeaconInfo[size];
        }
    };

    /**
     * Object.clone copies fields shallowly, so the clone shares the same beaconLinkList instance
     * as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this==o) return true;
        // Because this checks getClass, a subclass instance is never equal to a plain BeaconInfo,
        // even with the same index.
        if (o==null||getClass()!= o.getClass())return false;
        BeaconInfo that = (BeaconInfo)o;
        if (this.beaconIndex!=null?!this.beaconIndex.equals(that.beaconIndex):that.beaconIndex!=null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.beaconIndex!=null?this.beaconIndex.hashCode():0;
    }
}
