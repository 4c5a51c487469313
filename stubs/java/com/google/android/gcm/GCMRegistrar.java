// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm), a retired Google service that no registry serves.
// It also plays Google's push service: register() makes a registration id, keeps it in the app's preferences
// and delivers it, as GCM would, to the app's service that handles the REGISTRATION intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	// 기기 검사: 대역에서는 어느 기기든 GCM 을 쓸 수 있다.
	public static void checkDevice(Context context) {
	}

	// 매니페스트 검사: 서비스가 없으면 등록 id 가 전달되지 않을 뿐이다.
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", regId));
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", regId));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	// 앱 패키지 안에서 REGISTRATION 을 받는 서비스에 전달
	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0))
			context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
	}
}
