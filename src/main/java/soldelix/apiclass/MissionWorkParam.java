/*
 * Serializable holder pairing a session code with a selected mission code so both travel as one
 * object; the fixed serialVersionUID keeps stored forms readable while the fields stay unchanged.
 */
package soldelix.apiclass;

import java.io.Serializable;

public class MissionWorkParam implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	String mSessionCode;
	String mSelMissionCode;
	
	public String getSessionCode() {
		return mSessionCode;
	}
	public void setSessionCode(String mSessionCode) {
		this.mSessionCode = mSessionCode;
	}
	public String getSelMissionCode() {
		return mSelMissionCode;
	}
	public void setSelMissionCode(String mSelMissionCode) {
		this.mSelMissionCode = mSelMissionCode;
	}
	
	
}
