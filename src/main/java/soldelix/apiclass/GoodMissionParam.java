/*
 * Serializable holder for a session code and a selected code, passed as one object;
 * serialVersionUID is fixed at 1 so saved forms stay readable while the fields stay the same.
 */
package soldelix.apiclass;

import java.io.Serializable;

public class GoodMissionParam implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	String mSessionCode;
	String mSelPfCode;
	
	public String getSessionCode() {
		return mSessionCode;
	}
	public void setSessionCode(String mSessionCode) {
		this.mSessionCode = mSessionCode;
	}
	public String getSelPfCode() {
		return mSelPfCode;
	}
	public void setSelPfCode(String mSelPfCode) {
		this.mSelPfCode = mSelPfCode;
	}
}
