// Stand-in for Google Cloud Messaging's client library (com.google.android.gcm), a retired Google service that no registry serves.
// The app's GCM intent service: it hands what GCM delivers to the app's overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	// REGISTRATION: registration_id / unregistered / error, RECEIVE: 푸시 메시지 (데이터는 extras)
	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			if (regId != null)
				onRegistered(context, regId);
			else if (unregistered != null)
				onUnregistered(context, unregistered);
			else
				onError(context, intent.getStringExtra("error"));
		} else if (GCMRegistrar.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
