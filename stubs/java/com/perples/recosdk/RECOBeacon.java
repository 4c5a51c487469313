// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

// 범위 안에 들어온 비콘 하나 (RECOBeaconManager.beaconInRange 로 만들어진다)
public class RECOBeacon {
	final String proximityUuid;
	final int major;
	final int minor;
	private final double accuracy;

	RECOBeacon(String proximityUuid, int major, int minor, double accuracy) {
		this.proximityUuid = proximityUuid;
		this.major = major;
		this.minor = minor;
		this.accuracy = accuracy;
	}

	// 추정 거리(m)
	public double getAccuracy() {
		return accuracy;
	}
}
