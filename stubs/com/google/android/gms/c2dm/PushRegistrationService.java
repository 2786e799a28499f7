package com.google.android.gms.c2dm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push service of Google Play services (package com.google.android.gms), the host
 * that answers the com.google.android.c2dm.intent.REGISTER and UNREGISTER intents; outside code that
 * is not available. It answers each with the REGISTRATION broadcast to the app that sent it: a
 * registration id made from the sender id, or "unregistered".
 */
public class PushRegistrationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent app = intent.getParcelableExtra("app");
		String packageName = app != null ? app.getCreatorPackage() : null;
		Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		reply.setPackage(packageName);
		if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
			// This stub builds the registration id as fixed text from the sender id. In Google
			// Play services the id is issued by Google's servers.
			reply.putExtra("registration_id", "standin-" + intent.getStringExtra("sender"));
		} else {
			reply.putExtra("unregistered", packageName);
		}
		sendBroadcast(reply);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
