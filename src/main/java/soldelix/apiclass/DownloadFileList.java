/*
 * Carries a session code and a list of download URLs; setDwonFileUrls keeps the caller's list
 * itself, so later edits to that list show through getDownFileUrls.
 */
package soldelix.apiclass;

import java.util.ArrayList;

public class DownloadFileList {
    private String mSessionCode;
    private ArrayList<String> mArrDownUrls;

    public String getSessionCode() {
        return mSessionCode;
    }

    public void setSessionCode( String code ) {
        mSessionCode = code;
    }

    public ArrayList<String> getDownFileUrls() {
        return mArrDownUrls;
    }

    public void setDwonFileUrls( ArrayList<String> urls ) {
        mArrDownUrls = urls;
    }
}
