// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

import java.util.Collection;

public interface RECORangingListener {
	void didRangeBeaconsInRegion(Collection<RECOBeacon> beacons, RECOBeaconRegion region);
	void rangingBeaconsDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode);
}
