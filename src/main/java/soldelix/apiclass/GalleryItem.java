/*
 * Holds the state of one gallery entry: a bitmap, a checked flag, beacon data and a list of
 * mission links. The mission link list and beacon info list are created lazily, so their getters
 * never return null, even before anything is added. Clear and delete calls on a list that was
 * never created do nothing. Link removal relies on MissionLink.equals, which matches on link code
 * only.
 */
package soldelix.apiclass;

import android.graphics.Bitmap;

import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.item.MissionListItem;

public class GalleryItem {
    private Bitmap	bitmap;
    private boolean checkedState;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    private boolean isBeaconMisson;

    public void setIsBeacon(boolean isBeaconMisson) {
        this.isBeaconMisson = isBeaconMisson;
    }

    public boolean isBeanconMssion() {
        return isBeaconMisson;
    }

    private	ArrayList<MissionLink> missionLinks;

    /**
     * Creates the list on first use. Duplicates are kept, so adding a link with the same code
     * twice stores two entries.
     */
    public void addMissionLink(MissionLink link) {
        if (missionLinks == null)
            missionLinks = new ArrayList<MissionLink>();

        missionLinks.add(link);
    }

    /**
     * remove() uses MissionLink.equals, so it drops the first stored link whose code matches, even
     * if its title or URL differ.
     */
    public void deleteMissionLink(MissionLink link) {
        if (missionLinks == null)
            return;

        missionLinks.remove(link);
    }

    public ArrayList<MissionLink>	getMissionLinks() {
        if (missionLinks == null) {
            missionLinks = new ArrayList<MissionLink>();
        }
        return missionLinks;
    }

    public void clearMissionLinks() {
        if (missionLinks == null)
            return;

        missionLinks.clear();
    }

    /**
     * Returns true only when at least one link has a non-empty title; a list holding only untitled
     * links counts as having none.
     */
    public boolean isMissionLinkExist() {
        if (missionLinks == null || missionLinks.size() == 0)
            return false;

        for (MissionLink link : missionLinks) {
            if (!link.getTitle().equals(""))
                return true;
        }
        return false;
    }

    private	BeaconMap	beaconmap;

    public BeaconMap getBeaconmap() {
        return beaconmap;
    }

    public void setBeaconmap(BeaconMap beaconmap) {
        this.beaconmap = beaconmap;
    }

    private ArrayList<BeaconInfo> beaconInfoList;

    public ArrayList<BeaconInfo> getBeaconInfoList() {
        if (beaconInfoList == null)
            beaconInfoList = new ArrayList<BeaconInfo>();

        return beaconInfoList;
    }

    /**
     * Stores a new copy of the given list, so later changes to the caller's list do not show up
     * here. Passing null resets the field, and the getter then hands back a fresh empty list.
     */
    public void setBeaconInfoList(ArrayList<BeaconInfo> list) {
        if (list != null) {
            beaconInfoList = new ArrayList<BeaconInfo>(list.size());
            beaconInfoList.addAll(list);
        } else
            beaconInfoList = null;
    }

    private	int		indexForBeacon;

    public void setIndexForBeacon(int indeBeacon) {
        this.indexForBeacon = indeBeacon;
    }

    public int getIndexForBeacon() {
        return indexForBeacon;
    }

    private	MissionListItem missionInfo;

    public void setMissionInfo(MissionListItem missionInfo) {
        this.missionInfo = missionInfo;
    }

    public MissionListItem getMissionInfo() {
        return missionInfo;
    }

    String	mfilePath;

    public void setPath(String path) {
        this.mfilePath = path;
    }

    public String getPath() {
        return mfilePath;
    }
}
