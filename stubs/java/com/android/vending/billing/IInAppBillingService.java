// Stand-in for Google Play's in-app billing service (com.android.vending.billing.IInAppBillingService, AIDL v3),
// a store service that no registry serves. Stub.asInterface gives it for any binder (under Robolectric the bind to
// com.android.vending connects with a null binder). It answers unpaid: no purchases, and getBuyIntent gives a
// purchase screen that answers USER_CANCELED. Only a test's own call, Stub.grantPurchaseForTest(..), makes it answer paid,
// for that one purchase; Stub.clearForTest() drops what a test left.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final int RESULT_OK = 0;
		private static final int RESULT_USER_CANCELED = 1;
		private static final int RESULT_ITEM_ALREADY_OWNED = 7;
		private static final int RESULT_ITEM_NOT_OWNED = 8;

		// 시험이 준, 아직 사지 않은 결제: sku -> {구매 데이터(JSON), 서명, purchaseToken}
		private static final Map<String, String[]> granted = new LinkedHashMap<String, String[]>();
		// 가지고 있는(소비되지 않은) 상품: sku -> {구매 데이터(JSON), 서명, purchaseToken}
		private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

		public static IInAppBillingService asInterface(IBinder binder) {
			return new Play();
		}

		// 시험 전용: sku 를 결제된 것으로 한다. 그 뒤 getPurchases 가 이것을 보여 주고 consumePurchase 가 소비하며,
		// getBuyIntent 는 한 번, 결제 화면의 결과(RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE)를 담은 BUY_INTENT 를 준다.
		public static synchronized void grantPurchaseForTest(String sku, String purchaseDataJson, String signature) {
			String token;
			try {
				token = new JSONObject(purchaseDataJson).getString("purchaseToken");
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			granted.put(sku, new String[] { purchaseDataJson, signature, token });
			owned.put(sku, granted.get(sku));
		}

		// 시험 전용: 앞 시험이 주고 남긴 결제를 버린다 (새 프로세스처럼)
		public static synchronized void clearForTest() {
			granted.clear();
			owned.clear();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static final class Play extends Stub {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				synchronized (Stub.class) {
					for (String sku : owned.keySet()) {
						skus.add(sku);
						data.add(owned.get(sku)[0]);
						signatures.add(owned.get(sku)[1]);
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return bundle;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (Stub.class) {
					for (String sku : owned.keySet()) {
						if (owned.get(sku)[2].equals(purchaseToken)) {
							owned.remove(sku);
							return RESULT_OK;
						}
					}
				}
				return RESULT_ITEM_NOT_OWNED;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				String[] purchase;
				synchronized (Stub.class) {
					if (owned.containsKey(sku)) {
						bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
						return bundle;
					}
					purchase = granted.remove(sku);
					if (purchase != null)
						owned.put(sku, purchase);
				}
				// Play 결제 화면: 실행(호스트)이 이 인텐트의 extras 를 결과로 돌려준다. 결제되지 않았으면 사용자가 취소한 답이다.
				Intent result = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
						.putExtra("RESPONSE_CODE", purchase == null ? RESULT_USER_CANCELED : RESULT_OK);
				if (purchase != null)
					result.putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, result,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return bundle;
			}
		}
	}
}
