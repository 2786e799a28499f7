/*
 * Keeps one notification config and one activity-in-foreground flag across start commands, and
 * after each command either puts the service in the foreground with a notification built from that
 * config or takes it out of the foreground. Each start command may replace the config, change the
 * flag, or only reapply the current state. The notification's actions become pending intents: a
 * button that opens the activity, or buttons that broadcast their key back to the bridge's
 * receiver.
 */
package com.solvavo.api.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaTable;

import app.bridge.ForegroundServiceBridge;

/**
 * The foreground service that ForegroundServiceBridge drives with the "ForegroundServiceActionType"
 * extra: 1 shows the notification config it carries, 2 tells that the activity is in the foreground,
 * 3 updates the config. The notification is hidden while the activity is in the foreground if the
 * config says so. Its buttons broadcast type 4 with their key to the bridge's receiver; tapping it
 * (6) or its launch button (5) opens the activity with KEY_FOREGROUND_SERVICE.
 */
public class KonyForegroundService extends Service {

	public static final String KEY_FOREGROUND_SERVICE = "foregroundService";
	public static String KEY_FOREGROND_NOTIFICATION_LAUNCH_ACTIVITY = "launchActivity";
	public static String KEY_FOREGROND_NOTIFICATION_ON_CLICK = "notificationClick";
	public static final int NOTIFICATION_ID = 1001;
	private static final String CHANNEL_ID = "foregroundService";

	private LuaTable config;
	private boolean activityInForeground;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives type 0, which changes nothing and only reapplies
		// the stored config below.
		int type = intent == null ? 0 : intent.getIntExtra("ForegroundServiceActionType", 0);
		if (type == 1 || type == 3) {
			// Types 1 and 3 replace the whole config and the flag together; an intent without the
			// boolean extra resets the flag to false.
			config = (LuaTable) intent.getSerializableExtra("fgNotificationObject");
			activityInForeground = intent.getBooleanExtra("isActivityInForeground", false);
		} else if (type == 2) {
			// Only the intent extras of types 1 and 3 can set the flag back to false.
			activityInForeground = true;
		}
		// With no config yet, for example a type 2 before any type 1, the service neither starts
		// nor stops being a foreground service.
		if (config != null) {
			// The key must hold Boolean.TRUE; any other value, including a missing key, keeps the
			// notification shown.
			if (activityInForeground && Boolean.TRUE.equals(config.getTable(ForegroundServiceBridge.KEY_AUTO_HIDE))) {
				stopForeground(true);
			} else {
				startForeground(NOTIFICATION_ID, buildNotification());
			}
		}
		// The system does not recreate the service after killing it, so the config lives only as
		// long as this instance.
		return START_NOT_STICKY;
	}

	private Notification buildNotification() {
		Notification.Builder builder;
		// Notification channels exist from API 26 on; creating a channel that already exists has
		// no effect, so calling this on every build is harmless. The channel is named after the
		// app's label.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		int icon = getApplicationInfo().icon;
		// Apps without an icon fall back to a platform drawable, because a notification needs a
		// small icon. The title and body casts expect strings in the config.
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
				.setContentTitle((String) config.getTable(ForegroundServiceBridge.KEY_TITLE))
				.setContentText((String) config.getTable(ForegroundServiceBridge.KEY_BODY))
				.setOngoing(true)
				.setContentIntent(openActivity(6));
		Object actions = config.getTable(ForegroundServiceBridge.KEY_ACTIONS);
		if (actions instanceof LuaTable) {
			// Each array entry is a button key and must be a String. The special launch key
			// becomes a button that opens the activity; any other key becomes a broadcast button
			// labelled with the key itself.
			Object[] keys = ((LuaTable) actions).getArrayValues();
			for (int i = 0; i < keys.length; i++) {
				String key = (String) keys[i];
				if (KEY_FOREGROND_NOTIFICATION_LAUNCH_ACTIVITY.equals(key)) {
					builder.addAction(0, getApplicationInfo().loadLabel(getPackageManager()), openActivity(5));
				} else {
					Intent action = new Intent(this, ForegroundServiceBridge.KonyForegroundServiceBroadcastReceiver.class);
					action.putExtra("ForegroundServiceActionType", 4);
					action.putExtra("ForegroundServiceNotificationActionTitle", key);
					// Request codes 100, 101 and so on keep each button's pending intent distinct,
					// since pending intents that differ only in their extras would otherwise match
					// and share one set of extras.
					builder.addAction(0, key, PendingIntent.getBroadcast(this, 100 + i, action, pendingFlags()));
				}
			}
		}
		return builder.build();
	}

	/**
	 * The action type is also used as the request code, so the tap intent (6) and the launch
	 * button intent (5) stay separate pending intents.
	 */
	private PendingIntent openActivity(int actionType) {
		Intent intent = new Intent(this, KonyMain.class);
		intent.putExtra(KEY_FOREGROUND_SERVICE, actionType);
		// SINGLE_TOP with CLEAR_TOP brings an existing activity to the top instead of stacking a
		// new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(this, actionType, intent, pendingFlags());
	}

	private static int pendingFlags() {
		// UPDATE_CURRENT replaces the extras of a matching pending intent that already exists, so
		// a rebuilt notification carries current keys; IMMUTABLE stops the receiver of the intent
		// from changing it.
		return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
	}
}
