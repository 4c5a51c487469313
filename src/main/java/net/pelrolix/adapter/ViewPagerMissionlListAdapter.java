/*
 * Feeds a list view with the missions held in the shared list from
 * PelrolixConfig.instance().getGloablEMC(), showing each row's title, description and a 170x170
 * thumbnail loaded through MkCache. During rendering, a beacon mission that is open and marked for
 * looping, seen by a user of type 2 or 3, has its flags cleared. It is then reported to the server
 * on a background thread by sendBeaconStatus, and its row blinks. A tap opens
 * BeaconDeployConfirmActivity for an unopened beacon mission when Bluetooth is on, and otherwise
 * opens MissionWorkActivity through the fragment. Both paths write into the shared mission items,
 * so their changes outlive the row.
 */
package net.pelrolix.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import soldelix.apiclass.PelrolixConfig;
import soldelix.apiclass.HTTP_Network;
import soldelix.apiclass.MissionWorkParam;
import soldelix.apiclass.MkCache;

import java.io.IOException;
import java.util.ArrayList;

import net.pelrolix.Beacon.BeaconInfo;
import net.pelrolix.Beacon.BeaconMap;
import net.pelrolix.Beacon.BeaconMissionInfo;
import net.pelrolix.R;
import net.pelrolix.activity.BeaconDeployConfirmActivity;
import net.pelrolix.activity.MissionWorkActivity;
import net.pelrolix.fragment.MissionListFragment;
import net.pelrolix.item.MissionListItemView;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerMissionlListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	Context mContext;
	/**
	 * Copied from the global user config at construction, and setSessionCode can replace it, but
	 * sendBeaconStatus and onItemClick read the session from the global config rather than from
	 * this field.
	 */
	private String mSessionCode = "";
	
	/**
	 * Must be set by the owner before a tap on a non-beacon row can start MissionWorkActivity;
	 * while it is null such taps only log.
	 */
	public MissionListFragment mFragMissionList;
	/**
	 * Request code for the mission work screen; results come back to the fragment's
	 * onActivityResult under 1500.
	 */
	private static final int REQ_MISSION_WORK = 1500;
	

	public ViewPagerMissionlListAdapter(Context context) {
		mContext = context;
		mSessionCode = PelrolixConfig.instance().getGlobalUC().g_session_code;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionListItemView listItemView;
		
		// Reuses the recycled row when the list passes one, which is why both texts and the
		// thumbnail are rewritten on every call.
		if (convertView == null) {
			listItemView = new MissionListItemView(mContext);
		}else {
			listItemView = (MissionListItemView) convertView;
		}
		
		listItemView.getTxt_MissionTitle().setText("\u25b6 "+ PelrolixConfig.instance().getGloablEMC().get(position).g_mission_title);
		listItemView.getTxt_MissionDesc().setText(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_desc);
		
		 // A null isbeacon counts as 0, so such a mission never takes the blink path.
		 int iconflag =0;
		 if (PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon != null) {
			 iconflag = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon);
		}
		 
		 // Mission status and user type are parsed without a null check, so both must hold numeric
		 // strings; otherwise Integer.parseInt throws NumberFormatException.
		 int missionstate =  Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_status);
		 int userlevel = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
		 
		 // A missing beacon status reads as 0.
		 int g_beaconstatus = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_beacon_status == null ? "0" : PelrolixConfig.instance().getGloablEMC().get(position).g_mission_beacon_status);
		 
		 // The blink path needs beacon status 0, isbeacon 1 and a mission status other than 2, 3
		 // or 4. For example, status "1" with isbeacon "1" and a null beacon status passes.
		 if( g_beaconstatus == 0 && iconflag == 1 && (missionstate != 4) && (missionstate != 3) && (missionstate != 2) ){
			 
			 if(userlevel == 2 || userlevel == 3){
					// Further limited to user types 2 and 3, and to items that are both open and
					// flagged for looping.
					if(PelrolixConfig.instance().getGloablEMC().get(position).g_willBeaconLoop && PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isopen){
					/*
					 * Opened beacon mission: reset its state once, report it
					 * to the server and blink the row.
					 */
	
						PelrolixConfig.instance().getGloablEMC().get(position).g_mission_status ="0";
						// Setting isbeacon to "0" and g_willBeaconLoop to false makes the checks
						// above fail on every later redraw of this item.
						PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon="0";
						PelrolixConfig.instance().getGloablEMC().get(position).g_willBeaconLoop = false;
						// Returns at once because the request runs on its own thread, so the blink
						// starts without waiting for the server.
						sendBeaconStatus(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_edu_miss_code);
						// Fades from transparent to opaque over 100 ms, then plays 30 more times
						// in alternating direction. That gives 31 passes, and the odd count ends
						// on a forward pass, leaving the row fully visible.
						Animation alphaAni = new AlphaAnimation(0f,1f);
						alphaAni.setDuration(100);
						alphaAni.setStartOffset(50);
						alphaAni.setRepeatCount(30);
						alphaAni.setRepeatMode(Animation.REVERSE);
						
						alphaAni.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
									
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								
							}
						});
						listItemView.startAnimation(alphaAni);
							
					}
			 }
		 }
		 
		 
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;

			opt.inSampleSize = 2;

			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			
			opt.inPurgeable = true;
			opt.inDither = true;
			
			
			MkCache.getMkCahceInstance(mContext).load(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_thumb).resize(170, 170).into(listItemView.getIv_MisstionThumb());
		return listItemView;
	}
	@Override
	public int getCount() {
		// The row count follows the shared list directly, so changes to that list show after
		// notifyDataSetChanged.
		return PelrolixConfig.instance().getGloablEMC().size();
	}
	@Override
	public Object getItem(int position) {
		return PelrolixConfig.instance().getGloablEMC().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getSessionCode() {
		return mSessionCode;
	}

	public void setSessionCode(String sessionCode) {
		this.mSessionCode = sessionCode;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		CLog.d("kcn", "ViewPagerMissionlistAdapter.onItemClick()");
		
	
		 // A null isbeacon is written back as "0" into the shared item, so parseInt below gets a
		 // number and later redraws see the same value.
		 if (PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon == null) {
			 PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon="0";
		 }
		 
		 int iconflag = Integer.parseInt(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isbeacon);
	
		 int userlevel = Integer.parseInt(PelrolixConfig.instance().getGlobalUC().g_user_type);
		 
		 
		 // Beacon branch: isbeacon 1, mission not yet open, and user type 2 or 3. Every other tap,
		 // including one on an already open beacon mission, goes to the mission work screen.
		 if( iconflag == 1 && (PelrolixConfig.instance().getGloablEMC().get(position).g_mission_isopen == false ) && (userlevel == 2 || userlevel == 3) ){
				 BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// STATE_TURNING_ON counts as on, so the deploy screen can open while the radio
					// is still starting. A device without Bluetooth gets a null adapter and falls
					// to the else branch.
					if(mBluetoothAdapter != null && (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON || mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)){
						ArrayList<BeaconMissionInfo> beaconMissionInfoArray = PelrolixConfig.instance().getGloablEMC().get(position).getBeaconMssionInfoList();
						
						ArrayList<BeaconInfo> beaconDpInfoList = new ArrayList<BeaconInfo>();
						BeaconMap tmpMap = null;
						// One BeaconInfo is built per beacon entry. tmpMap is replaced on each
						// pass, so selected_map carries the last entry's map, or null when the
						// list is empty.
						for (BeaconMissionInfo beaconMap: beaconMissionInfoArray) {
							tmpMap = new BeaconMap(beaconMap.getMap_index(),beaconMap.getMap_url());
							BeaconInfo beacon = new BeaconInfo();
							// Coordinates arrive as strings; Integer.valueOf throws
							// NumberFormatException on a non-numeric one.
							beacon.setBeaconX(Integer.valueOf(beaconMap.getX()));
							beacon.setBeaconY(Integer.valueOf(beaconMap.getY()));
							beacon.setBeaconLinkList(beaconMap.getBeacon_link());
							beacon.setBeaconIndex(beaconMap.getBeacon_index());
							beacon.setBeaconTag(beaconMap.getBeacon_tag());
					
							beaconDpInfoList.add(beacon);
						}
						
						Intent bundleIntent = new Intent(mContext, BeaconDeployConfirmActivity.class);
			 			bundleIntent.putExtra("selected_map", tmpMap);
			 			bundleIntent.putParcelableArrayListExtra("beaconDpInfoList", beaconDpInfoList);
			 			bundleIntent.putExtra("beaconNotOpenState", true);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
						// Activity context.
						bundleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(bundleIntent);
						
						// parent.getCount() is the item count, but getChildAt indexes only the
						// rows on screen, so indices past them return null and are skipped. This
						// stops every visible blink before leaving.
						for(int i = 0 ; i < parent.getCount(); i ++){
							if(parent.getChildAt(i) != null){
								parent.getChildAt(i).clearAnimation();
							}
						}
						
					}else{
						// enable() only asks the system to switch Bluetooth on, so the user must
						// tap again once it is on. The toast shows whether or not an adapter
						// exists.
						if (mBluetoothAdapter != null) mBluetoothAdapter.enable();  
						Toast.makeText(mContext, R.string.msadapter_op7, Toast.LENGTH_SHORT).show();
					}
		 }
		 else{
			 
			 	MissionWorkParam param = new MissionWorkParam();
				String g_session_code = PelrolixConfig.instance().getGlobalUC().g_session_code;
				param.setSessionCode(g_session_code);
				
				param.setSelMissionCode(PelrolixConfig.instance().getGloablEMC().get(position).g_mission_code);
				// The tapped position is stored in the shared config; the intent itself carries
				// only the title and isWar false.
				PelrolixConfig.instance().setSelectedMissionIndex(position);
				
				String mission_title = PelrolixConfig.instance().getGloablEMC().get(position).g_mission_title;
				
				Intent intent = new Intent();
				
				if (mFragMissionList != null) {
					
					CLog.d("kcn", "ViewPagerMissionlistAdapter.onItemClick()   mFragMissionList != null");
					intent.setClass(mFragMissionList.getActivity(), MissionWorkActivity.class);
					intent.putExtra("ms_title", mission_title);
					intent.putExtra("isWar", false);
					// Started through the fragment, so the result returns to the fragment's
					// onActivityResult with REQ_MISSION_WORK.
					mFragMissionList.startActivityForResult(intent, REQ_MISSION_WORK);
					
					for(int i = 0 ; i < parent.getCount(); i ++){
						if(parent.getChildAt(i) != null){
							parent.getChildAt(i).clearAnimation();
						}
					}
					
				}else{
					CLog.d("kcn", "ViewPagerMissionlistAdapter.onItemClick()  mFragMissionList == null");
				}
			
		 }
	
	}
	
	
	/**
	 * On HTTP 200 with a body, reads the JSON field result and logs codes 0, 100, 101 and 999 each
	 * with its own label, and any other value as undefined. A body that is not JSON or lacks
	 * result raises JSONException, which is caught and printed. Any other status throws
	 * ClientProtocolException, and the handler returns null whenever it does not throw.
	 */
	ResponseHandler<String> mResponseHandlerForBeacon = new ResponseHandler<String>() {
		@Override
		public String handleResponse(HttpResponse response)	throws ClientProtocolException, IOException {
			int status = response.getStatusLine().getStatusCode();
			CLog.d("ijk", "alarm up!!! response status is " + status);
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				String jsonres = null;
				if (entity != null) {
					jsonres = EntityUtils.toString(entity);
					try {
						JSONObject jso = new JSONObject(jsonres);
						String result = null;
						result = jso.getString("result");
						if (result.equals("0")) {
							CLog.d("ijk", "alarm up!!! response result is " + result + " 성공");
						} else if (result.equals("100")) {
							CLog.d("ijk", "alarm up!!! response result is " + result + " 권한오류");
						} else if (result.equals("101")) {
							CLog.d("ijk", "alarm up!!! response result is " + result + " 교육미션 없음");
						} else if (result.equals("999")) {
							CLog.d("ijk", "alarm up!!! response result is " + result + " 서버 에러");
						} else {
							CLog.d("ijk", "alarm up!!! response result is " + result + " 정의되지 않은 에러");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			} else {
				throw new ClientProtocolException("Unexpected response status: " + status);
			}
			return null;
		}

	};
	
	/**
	 * Each call starts a new thread that posts type, the trimmed global session code and
	 * edu_miss_code to the setActivateEduBeaconStatus path. That path is built from the configured
	 * prefix URL and passed through jspConvertToDo. Without a network no request is made and the
	 * return value is set to http_error; the outcome is only logged.
	 */
	public void sendBeaconStatus(final String EduMissionCode){
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HTTP_Network nt = new HTTP_Network();
				String type = "setActivateEduBeaconStatus";
				nt.nAPI = 241;
				// Responses to this post are parsed by mResponseHandlerForBeacon above.
				nt.responseHandler = mResponseHandlerForBeacon;

				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("type",type));
				param.add(new BasicNameValuePair("session", PelrolixConfig.instance().getGlobalUC().g_session_code.toString().trim()));
				param.add(new BasicNameValuePair("edu_miss_code", EduMissionCode));
				
				
				
				String strPath = PelrolixUtil.jspConvertToDo(PelrolixConfig.instance().getPrefixURL() + "Education/setActivateEduBeaconStatus.jsp");
				CLog.d("ijk", "alarm up!!! sendBeaconStatus strPath is " + strPath+" params is "+param);
				String retVal = "";
				if (PelrolixUtil.isNetworkAvailable(mContext)) {
					retVal = nt.requestPost(strPath, param);
				} else {
					retVal = "http_error";
				}

				CLog.d("ijk_war","setActivateEduBeaconStatus parmas returnValue is "+retVal);
				if (retVal != null) {
					if(retVal.equals("http_error")){
						
					}else{
						
					}
				}
			}
		});
		t.start();
	
		
	}
}
