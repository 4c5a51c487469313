package net.pelrolix.war;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import net.pelrolix.util.CLog;

/**
 * Receives Firebase Instance ID token refresh callbacks.
 */
public class WarPelrolixInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "ijk_war";

    @Override
    public void onTokenRefresh() {
    // Get updated InstanceID token.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    // The refreshed token is logged and then passed to sendRegistrationToServer as it is.
    CLog.d(TAG, "Refreshed token: " + refreshedToken);

    // If you want to send messages to this application instance or
    // manage this apps subscriptions on the server side, send the
    // Instance ID token to your app server.
    sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
    // Add custom implementation, as needed.
    }
}
