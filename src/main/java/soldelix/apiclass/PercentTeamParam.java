/*
 * Serializable holder bundling a session code, an education code and a selected team code so they
 * can be passed as one object; the fixed serialVersionUID keeps saved forms readable while the
 * fields stay the same.
 */
package soldelix.apiclass;

import java.io.Serializable;

public class PercentTeamParam implements Serializable {

	private static final long serialVersionUID = 1L;

	String mSessionCode;
	String mEduCode;
	String mSelTeamCode;

	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String mSessionCode) {
		this.mSessionCode = mSessionCode;
	}

	public String getEduCode() {
		return mEduCode;
	}

	public void setEduCode(String mEduCode) {
		this.mEduCode = mEduCode;
	}

	public String getSelTeamCode() {
		return mSelTeamCode;
	}

	public void setSelTeamCode(String mSelTeamCode) {
		this.mSelTeamCode = mSelTeamCode;
	}

}
