/*
 * Runs one in-app purchase for the item ID passed in the "what_item" extra, reports it to the
 * app's server, then finishes with a pass or fail result. onCreate binds the billing service in
 * the com.android.vending package. Once it connects, doPayInApp on a worker thread consumes owned
 * purchases and launches the buy flow, whose outcome arrives in onActivityResult. A successful buy
 * consumes the item and posts the payment details with AsyncHttpClient, and the server reply
 * decides the result. The activity ends through the handler, which maps message codes to a toast,
 * setResult and finish, using mErrorCode for the failure number.
 */
package net.pelrolix.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import soldelix.apiclass.PelrolixConfig;

import java.util.ArrayList;

import net.pelrolix.R;
import net.pelrolix.util.CLog;
import net.pelrolix.util.PelrolixUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WarPaymentInAppActivity extends Activity {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; both worker threads call
     * through it, and onDestroy unbinds only while it is non-null.
     */
    IInAppBillingService mService;

    /**
     * Result codes handed to setResult for the caller: 901 only after the server accepts the
     * payment, 902 for a cancel, a billing error or a server error.
     */
    private final int REQ_WAR_PAY_IS_SUCCESS = 901;
    private final int REQ_WAR_PAY_IS_FAIL = 902;
    /**
     * Filled from PelrolixConfig just before the server call; it picks both the pay_method value
     * and which registration page is posted to.
     */
    boolean isTestAccount;
    private String skuId;
    private String whatItem;

    /**
     * Developer payload passed unchanged to getBuyIntent.
     */
    private final String PAYLOAD_STRING = "msg_purchase_1234";

    /**
     * Request code for the buy flow; onActivityResult ignores results that carry any other code.
     */
    private static final int PURCHASE_MSG_CONTENT = 9002;
    /**
     * Number formatted into the war_107 failure message: 701 when no item ID came in, 702 or 703
     * from doPayInApp, or the raw resultCode of a buy result that is neither OK nor cancel. It is
     * written on worker or main threads before message 1 is sent and read in the handler.
     */
    private int mErrorCode = 0;

    public WarPaymentInAppActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // May be null or empty; that case is only checked once the service connects, and it then
        // ends the activity with error 701.
        whatItem = intent.getStringExtra("what_item");

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // Binding is asynchronous, so the purchase starts from onServiceConnected rather than
        // here.
        boolean isSuccessBind = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        CLog.d("ijk_billing_test", "isSuccessBind is " + isSuccessBind);
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            CLog.d("ijk_billing_test", "onServiceDisconnected!!!");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy used for every billing call below.
            mService = IInAppBillingService.Stub.asInterface(service);
            CLog.d("ijk_billing_test", "onServiceConnected!!!");
            // An absent or empty item ID fails at once through handler message 1 with error 701
            // instead of starting a purchase.
            if(whatItem == null || whatItem.equals("")) {
                mErrorCode = 701;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                skuId = whatItem;
                doPayInApp();
            }
        }
    };

    /**
     * Runs on a new thread because the billing calls are synchronous binder calls. It first
     * consumes leftover owned purchases, then requests and launches the buy intent for skuId. A
     * non-zero RESPONSE_CODE from getPurchases ends the activity with error 703.
     */
    private void doPayInApp() {
        Thread t = new Thread() {
            public void run() {
                try {
                    // API version 3, item type "inapp" and a null continuation token ask for the
                    // first page of owned one-time items.
                    Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    CLog.d("ijk_billing_test", "ownedItems.getInt response is " + response);

                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        CLog.d("ijk_billing_test", "ownedSkus is " + ownedSkus);
                        CLog.d("ijk_billing_test", "purchaseDataList is " + purchaseDataList);
                        CLog.d("ijk_billing_test", "signatureList is " + signatureList);
                        CLog.d("ijk_billing_test", "continuationToken is " + continuationToken);

                        // The lists are parallel: index i of ownedSkus, purchaseDataList and
                        // signatureList all describe the same purchase.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            CLog.d("ijk_billing_test", "purchased item! sku(" + i + ") is " + ownedSkus.get(i));

                            try {
                                JSONObject jo = new JSONObject(purchaseData);
                                String productId = jo.getString("productId");
                                String purchaseToken = jo.getString("purchaseToken");
                                String purchaseState = jo.getString("purchaseState");

                                CLog.d("ijk_billing_test", "productId is " + productId + "/purchaseState is " + purchaseState);

                                // An item that is still owned cannot be bought again, so every
                                // owned item with purchaseState "0" is consumed here, whatever its
                                // product ID.
                                if (!(purchaseState.equals("0") && purchaseToken != null))
                                    continue;
                                int responseCode = mService.consumePurchase(3, getPackageName(), purchaseToken);
                                CLog.d("ijk_billing_test", "consumePurchase & response is " + responseCode);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if(skuId.equals(whatItem) == false){
                            mErrorCode = 702;
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            return;
                        }

                        // The BUY_INTENT PendingIntent in the returned bundle opens the purchase
                        // screen. Its result comes back to onActivityResult under
                        // PURCHASE_MSG_CONTENT.
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), skuId, "inapp", PAYLOAD_STRING);
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        // The empty Intent and the three zero values mean no fill-in data and no
                        // flag changes for the sender.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_MSG_CONTENT, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    }else{
                        mErrorCode = 703;
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (RemoteException e) {
                    // A RemoteException or SendIntentException is only printed; no handler message
                    // is sent for it.
                    e.printStackTrace();
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Called after a successful buy: fetches owned items again and consumes only those whose
     * productId equals skuId and whose state is purchased. Unlike doPayInApp, one malformed record
     * stops the whole loop, because the JSONException is caught outside it.
     */
    private void consumeInApp() {
        Thread t = new Thread() {
            public void run() {
                try {
                    Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    CLog.d("ijk_billing_test", "ownedItems.getInt response is " + response);

                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        CLog.d("ijk_billing_test", "ownedSkus is " + ownedSkus);
                        CLog.d("ijk_billing_test", "purchaseDataList is " + purchaseDataList);
                        CLog.d("ijk_billing_test", "signatureList is " + signatureList);
                        CLog.d("ijk_billing_test", "continuationToken is " + continuationToken);

                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            CLog.d("ijk_billing_test", "purchased item! sku(" + i + ") is " + ownedSkus.get(i));

                            JSONObject jo = new JSONObject(purchaseData);
                            String productId = jo.getString("productId");
                            String purchaseToken = jo.getString("purchaseToken");
                            String purchaseState = jo.getString("purchaseState");

                            CLog.d("ijk_billing_test", "productId is " + productId + "/purchaseState is " + purchaseState);

                            if (!(productId.equals(skuId) && purchaseState.equals("0") && purchaseToken != null))
                                continue;
                            int responseCode = mService.consumePurchase(3, getPackageName(), purchaseToken);
                            CLog.d("ijk_billing_test", "consumePurchase & response is " + responseCode);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * thread's Looper and lets worker-thread and HTTP callbacks end the activity on the UI thread.
     * Code 1 shows war_107 with mErrorCode, 2 is a silent cancel, 3 is success and 50 is a server
     * error; all codes except 3 return REQ_WAR_PAY_IS_FAIL.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String formatString = getString(R.string.war_107);
                // war_107 is used as a format with mErrorCode as its one argument, for example 701
                // when no item ID was given.
                String ErrorString = String.format(formatString, mErrorCode);

                Toast.makeText(getApplicationContext(), ErrorString, Toast.LENGTH_SHORT).show();
                setResult(REQ_WAR_PAY_IS_FAIL);
                finish();
            } else if(msg.what == 2){
                setResult(REQ_WAR_PAY_IS_FAIL);
                finish();
            } else if(msg.what == 3){
                setResult(REQ_WAR_PAY_IS_SUCCESS);
                finish();
            } else if(msg.what == 50){
                CLog.d("ijk_billing_test", "Server connection error!!!!");
                Toast.makeText(getApplicationContext(), "Server connection error!!!!", Toast.LENGTH_SHORT).show();
                setResult(REQ_WAR_PAY_IS_FAIL);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PURCHASE_MSG_CONTENT) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK counts as bought. The product ID is parsed from INAPP_PURCHASE_DATA
            // just for the log, and a parse failure is logged without sending any message.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    CLog.d("ijk_billing_test", "purchase success!!! You have bought the " + sku + "/requestCode is " + requestCode);

                    // Consumption runs on its own thread while the server registration starts at
                    // once, so the server reply alone decides the activity's result.
                    consumeInApp();
                    callRegPaymentToServer();
                } catch (JSONException e) {
                    CLog.d("ijk_billing_test", "purchase fail!!! ");
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                CLog.d("ijk_billing_test", "purchase response is canceled!!! resultCode is " + resultCode);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                CLog.d("ijk_billing_test", "purchase response is not ok!!! resultCode is " + resultCode);
                // Any other result code is shown to the user as the error number.
                mErrorCode = resultCode;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds form parameters from the global config entry at g_EduListIndex and posts them
     * asynchronously, with the reply going to responseForRegPayment. Price and period are
     * encrypted with PelrolixUtil.encAES first. An "encAES_Error" return stops the method with a
     * toast before anything is posted.
     */
    private void callRegPaymentToServer(){
        CLog.d("ijk_billing_test", "callRegPaymentToServer!!!");

        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        String strURL;

        int g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String value_code = "regPaymentInfoForSelfGuide";
        params.put("type", value_code);

        value_code = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_code;
        params.put("edu_code", value_code);

        value_code = PelrolixConfig.instance().getGlobalUC().g_session_code;
        params.put("user_code", value_code);

        g_EduListIndex = PelrolixConfig.instance().getGlobalCP().g_EduListIndex;
        String eduPrice = PelrolixConfig.instance().getGlobalEC().get(g_EduListIndex).g_edu_price;
        String encRet = "";

        CLog.d("ijk_ct_encAES", "before encAES eduPrice is " + eduPrice);

        encRet = PelrolixUtil.encAES(getApplicationContext(), eduPrice);
        if(encRet.equals("encAES_Error") == true){
            Toast.makeText(getApplicationContext(), "encAES_Error!!", Toast.LENGTH_SHORT).show();
            return;
        }

        CLog.d("ijk_ct_encAES", "after encAES eduPrice is " + encRet);
        value_code = encRet;
        params.put("paid_amount", value_code);

        isTestAccount = PelrolixConfig.instance().getInappTestEnable();
        // The test setting switches both pay_method here and the page chosen below.
        if (isTestAccount)
            value_code = "apple_inapp_test";
        else
            value_code = "android_in_app";
        params.put("pay_method", value_code);

        value_code = "2";
        params.put("join_code_type", value_code);

        // Sent as use_limit_amt and encrypted the same way as the price.
        String appEduPeriod = "1";

        CLog.d("ijk_ct_encAES", "before encAES use_limit_amt is " + appEduPeriod);
        encRet = PelrolixUtil.encAES(getApplicationContext(), appEduPeriod);
        if(encRet.equals("encAES_Error") == true){
            Toast.makeText(getApplicationContext(), "encAES_Error!!", Toast.LENGTH_SHORT).show();
            return;
        }

        CLog.d("ijk_ct_encAES", "after encAES use_limit_amt is " + encRet);
        value_code = encRet;
        params.put("use_limit_amt", value_code);

        value_code = "android_inapp_receipt";
        params.put("receipt_url", value_code);

        value_code = PelrolixConfig.instance().getGlobalUC().g_session_code;
        params.put("session", value_code);

        value_code = "0";
        params.put("pelrolixPoint", value_code);

        if(isTestAccount)
            strURL = PelrolixConfig.instance().getPrefixURL() + "Payment/regPaymentInfoForSelfGuideTest.jsp";
        else
            strURL = PelrolixConfig.instance().getPrefixURL() + "Payment/regPaymentInfoForSelfGuide.jsp";
        // The chosen URL is passed through PelrolixUtil.jspConvertToDo before posting.
        strURL = PelrolixUtil.jspConvertToDo(strURL);

        client.post(strURL, params, new responseForRegPayment());
    }

    /**
     * Turns the server reply into a handler message. A transport failure or a non-zero "result"
     * gives code 50, and "result" 0 gives code 3, the only path to REQ_WAR_PAY_IS_SUCCESS.
     */
    public class responseForRegPayment extends TextHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Message msg = handler.obtainMessage();
            msg.what = 50;
            handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // A reply that is not JSON or has no integer "result" field lands in the empty
                // catch, and no message is sent.
                JSONObject jo = new JSONObject(responseString);
                int nRetCode = jo.getInt("result");

                Message msg = handler.obtainMessage();
                if (nRetCode != 0) {
                    msg.what = 50;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding depends on mService being non-null, which holds from onServiceConnected until
        // onServiceDisconnected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }
}
