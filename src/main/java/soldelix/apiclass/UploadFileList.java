/*
 * Holds four values together: an int, an Object reference, a session code string and a list of
 * File objects, each with a plain getter and setter.
 */
package soldelix.apiclass;

import java.io.File;
import java.util.List;

/**
 * <pre>
 * 파일명 : UploadFileList.java
 * 설  명 : 업로드 할 파일 리스트 정보
 * </pre>
 */
public class UploadFileList {
    private int mSW;

    public int getSW() {
        return mSW;
    }

    public void setSW(int sw) {
        this.mSW = sw;
    }

    private Object mObjActivity;

    public Object getObjActivity() {
        return mObjActivity;
    }

    public void setObjActivity(Object objActivity) {
        this.mObjActivity = objActivity;
    }

    private String mSessionCode;

    public String getSessionCode() {
        return mSessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.mSessionCode = sessionCode;
    }

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getSndFileList.
     */
    private List<File> mSndFileList;

    public List<File> getSndFileList() {
        return mSndFileList;
    }

    public void setSndFileList(List<File> sndFileList) {
        this.mSndFileList = sndFileList;
    }
} // public class UploadFileList
