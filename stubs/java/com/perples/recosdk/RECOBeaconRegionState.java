// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

public enum RECOBeaconRegionState {
	RECOBeaconRegionInside, RECOBeaconRegionOutside
}
