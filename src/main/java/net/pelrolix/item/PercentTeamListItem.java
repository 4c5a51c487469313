/*
 * Holds the text data for one team mission row: thumbnail, title, code and progress rate, all kept
 * as strings. It is a plain holder with no checks or conversion. Callers read it through the
 * getters to fill a row view.
 */
package net.pelrolix.item;

public class PercentTeamListItem {

    private String mPercentTeamMissionThumb;
    private String mPercentTeamMissionTitle;
    private String mPercentTeamMissionCode;
    /**
     * Stored as text; nothing here parses it or checks it as a number.
     */
    private String mPercentTeamProgressRate;

    /**
     * All four fields start null, so each must be set before binding, or the row would show a null
     * value.
     */
    public PercentTeamListItem(){
        this.mPercentTeamMissionThumb= null;
        this.mPercentTeamMissionTitle = null;
        this.mPercentTeamMissionCode = null;
        this.mPercentTeamProgressRate = null;
    }

    /**
     * All four parameters are Strings, so a call with the arguments out of order still compiles
     * but fills the wrong fields. The order is thumb, title, code, progress rate.
     */
    public PercentTeamListItem(String mPercentTeamMissionThumb, String mPercentTeamMissionTitle, String mPercentTeamMissionCode, String mPercentTeamProgressRate) {
        this.mPercentTeamMissionThumb = mPercentTeamMissionThumb;
        this.mPercentTeamMissionTitle = mPercentTeamMissionTitle;
        this.mPercentTeamMissionCode = mPercentTeamMissionCode;
        this.mPercentTeamProgressRate = mPercentTeamProgressRate;
    }

    public String getmPercentTeamMissionThumb() {
        return mPercentTeamMissionThumb;
    }

    public void setmPercentTeamMissionThumb(String mPercentTeamMissionThumb) {
        this.mPercentTeamMissionThumb = mPercentTeamMissionThumb;
    }

    public String getmPercentTeamMissionTitle() {
        return mPercentTeamMissionTitle;
    }

    public void setmPercentTeamMissionTitle(String mPercentTeamMissionTitle) {
        this.mPercentTeamMissionTitle = mPercentTeamMissionTitle;
    }

    public String getmPercentTeamMissionCode() {
        return mPercentTeamMissionCode;
    }

    public void setmPercentTeamMissionCode(String mPercentTeamMissionCode) {
        this.mPercentTeamMissionCode = mPercentTeamMissionCode;
    }

    public String getmPercentTeamProgressRate() {
        return mPercentTeamProgressRate;
    }

    public void setmPercentTeamProgressRate(String mPercentTeamProgressRate) {
        this.mPercentTeamProgressRate = mPercentTeamProgressRate;
    }

}
