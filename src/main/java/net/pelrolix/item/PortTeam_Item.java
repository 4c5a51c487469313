/*
 * Plain holder pairing a team name with a team code. The fields are public, so the getters and
 * setters are just another way to reach the same two values.
 */
package net.pelrolix.item;

public class PortTeam_Item {
	
	public String mPortTeam_name;
	public String mPortTeam_code;
	
	public String getPortTeam_name() {
		return mPortTeam_name;
	}
	public String getPortTeam_code() {
		return mPortTeam_code;
	}
	public void setPortTeam_name(String portTeam_name) {
		this.mPortTeam_name = portTeam_name;
	}
	public void setPortTeam_code(String portTeam_code) {
		this.mPortTeam_code = portTeam_code;
	}
	
	
	

}
