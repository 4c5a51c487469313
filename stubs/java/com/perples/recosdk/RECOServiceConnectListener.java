// Stand-in for the RECO beacon SDK (com.perples.recosdk), a device SDK that no registry serves.
package com.perples.recosdk;

public interface RECOServiceConnectListener {
	void onServiceConnect();
	void onServiceFail(RECOErrorCode errorCode);
}
