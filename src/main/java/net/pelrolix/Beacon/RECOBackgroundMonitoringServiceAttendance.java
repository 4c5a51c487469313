/*
 * Runs a repeating monitoring cycle over the attendance beacons listed in PelrolixConfig and
 * broadcasts each region found inside. Each start command posts sendUpdatesToUI one second later.
 * Its first run builds the manager and regions and binds, and onServiceConnect starts monitoring
 * every region. From then on the runnable reposts itself every five seconds, and each later run
 * binds, requests every region's state, stops monitoring and unbinds. Inside states arrive in
 * didDetermineStateForRegion, which broadcasts the region's UUID, major and minor on the same
 * action as the ranging service.
 */
package net.pelrolix.Beacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.perples.recosdk.RECOBeacon;
import com.perples.recosdk.RECOBeaconManager;
import com.perples.recosdk.RECOBeaconRegion;
import com.perples.recosdk.RECOBeaconRegionState;
import com.perples.recosdk.RECOErrorCode;
import com.perples.recosdk.RECOMonitoringListener;
import com.perples.recosdk.RECOServiceConnectListener;

import soldelix.apiclass.PelrolixConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import net.pelrolix.R;
import net.pelrolix.util.CLog;

public class RECOBackgroundMonitoringServiceAttendance extends Service
        implements RECOMonitoringListener, RECOServiceConnectListener {
    private static final String TAG = "RECOBackgroundMonitoringService";

    /**
     * Same action string as RECOBackgroundMonitoringService, so a receiver gets both services'
     * broadcasts and cannot tell them apart by action.
     */
    public static final String BROADCAST_ACTION = "net.pelrolix.Beacon.displayevent";

    private final Handler handler = new Handler();
    int mCounter = 0;
    /**
     * Turns true after the first run; from then on, mRecoManager and mRegions are non-null.
     */
    boolean mReset = false;

    /**
     * These flags differ from the ranging service and are passed only to getInstance.
     */
    public static final boolean SCAN_RECO_ONLY                     = true;
    public static final boolean ENABLE_BACKGROUND_RANGING_TIMEOUT  = true;

    private RECOBeaconManager mRecoManager;
    private int mNotificationID = 9999;
    private Intent mReqIntent;

    private ArrayList<RECOBeaconRegion> mRegions           = null;
    /**
     * Scan for 1 s, then sleep for 5 s; both are applied to the manager in initRecoBeacon.
     */
    private long mScanPeriod = 1*1000l;
    private long mSleepPeriod = 5*1000l;
    private long mRegionExpirationTime = 2*60*60*1000l;

    /**
     * Identifiers of the last inside region; emptied on each start command.
     */
    private String mUUID;
    private String mMinor;
    private String mMajor;
    private String mInRegion = "inside";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mReqIntent = intent;

        mUUID = "";
        mMinor = "";
        mMajor = "";

        // Removing first keeps a single pending run, so repeated start commands do not start
        // parallel five-second loops.
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 1000); // 1 second

        return Service.START_NOT_STICKY;
    }


    /**
     * Unlike the ranging service's runnable, this one reposts itself at the end of every run, so
     * the cycle goes on until onDestroy removes it.
     */
    private Runnable sendUpdatesToUI = new Runnable()
    {
        public void run()
        {
            // Each later run does a full cycle: bind, ask for every region's state, stop
            // monitoring, then unbind.
            if(mReset) {
                recoBind();
                for (RECOBeaconRegion region : mRegions) {
                    try {
                        mRecoManager.requestStateForRegion(region);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if(mRegions != null){
                    stop(mRegions);
                }
                // unbind also resets mCounter, so the counter starts again from zero every cycle.
                unbind();
            }else { // first run: set up the manager and regions
                initRecoBeacon();
                mReset = true;
            }

            // The first run fires one second after the start command and later runs about every
            // five seconds, for example at 1 s, 6 s and 11 s.
            handler.postDelayed(this, (long)(5*1000)); // 5 second
        }
    };

    private  void initRecoBeacon() {
        mRecoManager = RECOBeaconManager.getInstance(getApplicationContext(), SCAN_RECO_ONLY, ENABLE_BACKGROUND_RANGING_TIMEOUT);
        // Registered only as the monitoring listener, so states arrive in
        // didDetermineStateForRegion and the enter and exit callbacks.
        mRecoManager.setMonitoringListener(this);
        mRecoManager.setScanPeriod(mScanPeriod);
        mRecoManager.setSleepPeriod(mSleepPeriod);

        mRegions = new ArrayList<>();

        {
            // One region per attendance entry, named by its beacon_tag; major and minor must be
            // decimal integer strings, or parseInt throws NumberFormatException out of setup.
            ArrayList<BeaconMissionInfo> list = PelrolixConfig.instance().getGloablATC().getAttendanceInfoList();

            for (BeaconMissionInfo mi : list) {
                RECOBeaconRegion region = new RECOBeaconRegion(mi.puuid, Integer.valueOf(Integer.parseInt(mi.major)), Integer.valueOf(Integer.parseInt(mi.minor)), mi.beacon_tag);
                CLog.d("ijk", "Attendance Beacon Data : .."+mi.puuid+"... / Major : "+mi.major+" / minor : "+mi.minor+" / tag : "+mi.beacon_tag);
                mRegions.add(region);
            }

        }

        mRecoManager.bind(this);
    }

    public void recoBind()
    {
        mRecoManager.bind(this);
    }


    /**
     * Stops monitoring each region; a failure on one is printed and the rest are still stopped.
     */
    protected void stop(ArrayList<RECOBeaconRegion> regions) {
        for(RECOBeaconRegion region : regions) {
            try {
                mRecoManager.stopMonitoringForRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    private void unbind() {
        try {
            // mRegions is set only after mRecoManager in initRecoBeacon, so this check keeps
            // unbind away from a null manager.
            if(mRegions != null) {
                mRecoManager.unbind();
            }
            mCounter = 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Before the first run there is nothing to stop or unbind.
        if(mRegions != null) {
            stop(mRegions);
            unbind();
            handler.removeCallbacks(sendUpdatesToUI);
        }
    }

    private void displayLoggingInfo()
    {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("SIDE", mInRegion);
        intent.putExtra("UUID", mUUID);
        intent.putExtra("MAJOR", mMajor);
        intent.putExtra("MINOR", mMinor);
        sendBroadcast(intent);
    }

    /**
     * Sends the broadcast without an ACCURACY extra, because monitoring reports only a state.
     */
    private void displayLoggingInfo(String pInRegion, String UUID, String Major, String Minor)
    {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("SIDE", pInRegion);
        intent.putExtra("UUID", UUID);
        intent.putExtra("MAJOR", Major);
        intent.putExtra("MINOR", Minor);
        sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onServiceConnect() {
        // Called after bind connects; starts monitoring every attendance region.
        for(RECOBeaconRegion region : mRegions) {
            try {
                mRecoManager.startMonitoringForRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didDetermineStateForRegion(RECOBeaconRegionState state, RECOBeaconRegion region) {
        mCounter++;
        String szCount = Integer.toString(mCounter);

        // Only the inside state is broadcast; an outside state sends nothing and leaves the last
        // identifiers in place.
        if(state.equals(RECOBeaconRegionState.RECOBeaconRegionInside)){
            String identify = region.getUniqueIdentifier();
            String uuid = region.getProximityUuid();
            int major = region.getMajor();
            int minor = region.getMinor();
            String sData = null;
            sData = "RegionName : "+identify+"\n";
            sData += "Proximity UUID : "+uuid+"\n";
            sData += "Major : "+Integer.toString(major)+"\n";
            sData += "iMinor : "+Integer.toString(minor);

            identify = region.getUniqueIdentifier();
            mInRegion = "inside";
            mUUID = uuid;
            mMajor = Integer.toString(major);
            mMinor = Integer.toString(minor);
            // Major 3 and minor 7 go out as the strings "3" and "7", with SIDE set to "inside".
            displayLoggingInfo(mInRegion, mUUID, mMajor, mMinor);

        } else if(state.equals(RECOBeaconRegionState.RECOBeaconRegionOutside)){
        }
    }



    private void popupNotification( String message )
    {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
        Date currentTime = new Date();
        String dTime =  formatter.format(currentTime);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final Notification.Builder builder = new Notification.Builder(this)
            .setSmallIcon(R.drawable.inslogo100)
            .setContentTitle(message + " " + dTime)
            .setContentText(message);

        Notification.Style style = new Notification.InboxStyle();
        builder.setStyle(style);

        notificationManager.notify(mNotificationID, builder.build());
        // Same ID rotation as the ranging service: 9999 steps down to 9000 and then wraps back to
        // 9999.
        mNotificationID = ((mNotificationID - 1)%1000) + 9000;
    }

    @Override
    public void didEnterRegion(RECOBeaconRegion region, Collection<RECOBeacon> collection) {
    }

    @Override
    public void didExitRegion(RECOBeaconRegion region) {
    }

    @Override
    public void didStartMonitoringForRegion(RECOBeaconRegion region) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onServiceFail(RECOErrorCode errorCode){
    }

    @Override
    public void monitoringDidFailForRegion(RECOBeaconRegion region, RECOErrorCode errorCode) {
    }

}
