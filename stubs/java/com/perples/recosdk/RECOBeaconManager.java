// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
// A device stand-in: it never finds a beacon by itself. A run or a test says that a beacon is in range with
// beaconInRange(..), and the listeners of the managers ranging or monitoring a region of that beacon are called as the SDK would.
package com.perples.recosdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RECOBeaconManager {
	// getInstance 로 만든 매니저들 (쓰던 서비스가 놓으면 사라진다)
	private static final Set<RECOBeaconManager> managers = Collections.newSetFromMap(new WeakHashMap<RECOBeaconManager, Boolean>());

	private boolean bound;
	private RECORangingListener rangingListener;
	private RECOMonitoringListener monitoringListener;
	private final List<RECOBeaconRegion> ranged = new ArrayList<RECOBeaconRegion>();
	private final List<RECOBeaconRegion> monitored = new ArrayList<RECOBeaconRegion>();
	private final List<RECOBeacon> seen = new ArrayList<RECOBeacon>(); // 이 매니저가 본, 범위 안의 비콘

	public static synchronized RECOBeaconManager getInstance(Context context, boolean scanRecoOnly, boolean enableRangingTimeout) {
		RECOBeaconManager manager = new RECOBeaconManager();
		managers.add(manager);
		return manager;
	}

	// 실행이나 테스트가 비콘(uuid, major, minor)이 accuracy(m) 거리에 있다고 알린다.
	public static synchronized void beaconInRange(String uuid, int major, int minor, double accuracy) {
		RECOBeacon beacon = new RECOBeacon(uuid, major, minor, accuracy);
		List<RECOBeacon> beacons = Collections.singletonList(beacon);
		for (RECOBeaconManager m : new ArrayList<RECOBeaconManager>(managers)) {
			for (int i = m.seen.size() - 1; i >= 0; i--) {
				RECOBeacon b = m.seen.get(i);
				if (b.proximityUuid.equalsIgnoreCase(uuid) && b.major == major && b.minor == minor)
					m.seen.remove(i);
			}
			m.seen.add(beacon);
			if (!m.bound)
				continue;
			for (RECOBeaconRegion region : new ArrayList<RECOBeaconRegion>(m.ranged)) {
				if (region.contains(beacon) && m.rangingListener != null)
					m.rangingListener.didRangeBeaconsInRegion(beacons, region);
			}
			for (RECOBeaconRegion region : new ArrayList<RECOBeaconRegion>(m.monitored)) {
				if (region.contains(beacon) && m.monitoringListener != null) {
					m.monitoringListener.didDetermineStateForRegion(RECOBeaconRegionState.RECOBeaconRegionInside, region);
					m.monitoringListener.didEnterRegion(region, beacons);
				}
			}
		}
	}

	public void setRangingListener(RECORangingListener listener) {
		rangingListener = listener;
	}

	public void setMonitoringListener(RECOMonitoringListener listener) {
		monitoringListener = listener;
	}

	// 스캔 주기: 기기가 없어 실제로 스캔하지 않는다.
	public void setScanPeriod(long millis) {
	}

	public void setSleepPeriod(long millis) {
	}

	public void bind(RECOServiceConnectListener listener) {
		bound = true;
		listener.onServiceConnect();
	}

	public void unbind() throws RemoteException {
		bound = false;
		ranged.clear();
		monitored.clear();
	}

	public void startRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException {
		remove(ranged, region);
		ranged.add(region);
	}

	public void stopRangingBeaconsInRegion(RECOBeaconRegion region) throws RemoteException {
		remove(ranged, region);
	}

	public void startMonitoringForRegion(RECOBeaconRegion region) throws RemoteException {
		remove(monitored, region);
		monitored.add(region);
		if (monitoringListener != null)
			monitoringListener.didStartMonitoringForRegion(region);
	}

	public void stopMonitoringForRegion(RECOBeaconRegion region) throws RemoteException {
		remove(monitored, region);
	}

	// 영역 안에 본 비콘이 있으면 Inside, 없으면 Outside
	public void requestStateForRegion(RECOBeaconRegion region) throws RemoteException {
		if (monitoringListener == null)
			return;
		RECOBeaconRegionState state = RECOBeaconRegionState.RECOBeaconRegionOutside;
		for (RECOBeacon beacon : seen) {
			if (region.contains(beacon))
				state = RECOBeaconRegionState.RECOBeaconRegionInside;
		}
		monitoringListener.didDetermineStateForRegion(state, region);
	}

	private static void remove(List<RECOBeaconRegion> regions, RECOBeaconRegion region) {
		for (int i = regions.size() - 1; i >= 0; i--) {
			String id = regions.get(i).getUniqueIdentifier();
			if (id == null ? region.getUniqueIdentifier() == null : id.equals(region.getUniqueIdentifier()))
				regions.remove(i);
		}
	}
}
