/*
 * Describes one organization with its party, teacher and auth status, built either from a JSON
 * object or from a Parcel. Every field starts as an empty string, so any key missing from the JSON
 * keeps that default instead of failing the whole object. The Parcel form carries six of the eight
 * fields, in a fixed order shared by writeToParcel and the Parcel constructor.
 */
package soldelix.apiclass;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class GoodOrgData implements Parcelable {
	private String			org_name = "";
	private String			org_exp = "";
	private String			org_code = "";
	private String			org_thum_img = "";
	private String			party_code = "";
	private String			party_name = "";
	private String			teacher_user_name = "";
	private String			auth_status = "";
	
	public GoodOrgData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: org_code, org_name, party_code, party_name,
	 * teacher_user_name, auth_status. org_exp and org_thum_img are not read and stay empty.
	 */
	public GoodOrgData(Parcel in) {
		org_code 	= in.readString();
		org_name 	= in.readString();
		party_code 	= in.readString();
		party_name 	= in.readString();
		teacher_user_name 	= in.readString();
		auth_status 		= in.readString();
	}
	
	public GoodOrgData(String org_code, String org_name) {
		this.org_code = org_code;
		this.org_name = org_name;
	}

	/**
	 * Each key is read in its own try block, so a missing or non-string key only prints a stack
	 * trace and leaves that field at its empty default; the remaining keys are still read.
	 */
	public GoodOrgData(JSONObject itemInfo) {
		try {
			org_name 	= itemInfo.getString("org_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			org_exp 	= itemInfo.getString("org_exp");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			org_code 	= itemInfo.getString("org_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			org_thum_img 	= itemInfo.getString("org_thum_img");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		try {
			party_code 	= itemInfo.getString("party_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			party_name 	= itemInfo.getString("party_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			teacher_user_name 	= itemInfo.getString("teacher_user_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		try {
			auth_status 	= itemInfo.getString("auth_status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
	}

	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getOrg_exp() {
		return org_exp;
	}
	public void setOrg_exp(String org_exp) {
		this.org_exp = org_exp;
	}
	public String getOrg_code() {
		return org_code;
	}
	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}
	public String getOrg_thum_img() {
		return org_thum_img;
	}
	public void setOrg_thum_img(String org_thum_img) {
		this.org_thum_img = org_thum_img;
	}

	public String getParty_code() {
		return party_code;
	}
	public void setParty_code(String party_code) {
		this.party_code = party_code;
	}

	public String getParty_name() {
		return party_name;
	}
	public void setParty_name(String party_name) {
		this.party_name = party_name;;
	}
	
	/**
	 * Reads and writes the teacher_user_name field, which the JSON constructor loads from the key
	 * of that name.
	 */
	public String getUser_name() {
		return teacher_user_name;
	}
	public void setUser_name(String teacher_user_name) {
		this.teacher_user_name = teacher_user_name;
	}
	
	public String getAuth_status() {
		return auth_status;
	}
	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GoodOrgData> CREATOR =  
			new Parcelable.Creator<GoodOrgData>() { 
		
				public GoodOrgData createFromParcel(Parcel in) { 
					return new GoodOrgData(in); 
				}
                 
				public GoodOrgData[] newArray(int size) { 
					return new GoodOrgData[size]; 
				} 
		}; 
		
	/**
	 * Any change to this order or field set must be mirrored in the Parcel constructor, or values
	 * will be read into the wrong members.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) { 
		dest.writeString(org_code); 
		dest.writeString(org_name); 
		dest.writeString(party_code); 
		dest.writeString(party_name); 
		dest.writeString(teacher_user_name); 
		dest.writeString(auth_status); 
	}

}
