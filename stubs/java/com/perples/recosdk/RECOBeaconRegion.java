// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

// 비콘 영역: major/minor 가 null 이면 어떤 값이든 맞는다.
public class RECOBeaconRegion {
	private final String proximityUuid;
	private final Integer major;
	private final Integer minor;
	private final String uniqueId;

	public RECOBeaconRegion(String proximityUuid, Integer major, Integer minor, String uniqueId) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.uniqueId = uniqueId;
	}

	public String getProximityUuid() {
		return proximityUuid;
	}

	public Integer getMajor() {
		return major;
	}

	public Integer getMinor() {
		return minor;
	}

	public String getUniqueIdentifier() {
		return uniqueId;
	}

	boolean contains(RECOBeacon beacon) {
		return (proximityUuid == null || proximityUuid.equalsIgnoreCase(beacon.proximityUuid))
				&& (major == null || major.intValue() == beacon.major)
				&& (minor == null || minor.intValue() == beacon.minor);
	}
}
