/*
 * Requests push-notification registration or deregistration by starting the Google C2DM register
 * or unregister service with an intent built from the current activity context. Before sending, it
 * records in the static registrationState which request went out last. When no activity context is
 * available, neither method sends anything or changes the state.
 */
package app.bridge;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;

public class GcmManager extends PushNotificationBase {
   public static final int STATE_REGISTERING = 1;
   public static final int STATE_UNREGISTERING = 2;
   /**
    * Starts at 0, meaning no request has been sent. Nothing in this class resets it after a
    * request.
    */
   public static int registrationState = 0;
   private static final String LOG_TAG = "KonyGCMManager";

   @Override
   public void registerForRemoteNotifications(String appSenderId) {
      KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "KonyGCMManager.registerForRemoteNotifications() called");
      Context context = KonyMain.getActContext();
      if(context != null) {
         registrationState = STATE_REGISTERING;
         Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
         int flags = 0;
         // From Android 12 (API 31), a PendingIntent must declare its mutability, so
         // FLAG_IMMUTABLE is added only on those devices.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
         }

         // A PendingIntent around an empty Intent is sent under the app extra, so it identifies
         // the calling application to the receiving service.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), flags);
         intent.putExtra("app", pendingIntent);
         intent.putExtra("sender", appSenderId);
         // Implicit service intents are rejected from Lollipop onward, so the Play services
         // package is set explicitly when both the target and device SDK reach API 21.
         if(KonyMain.targetSDKVersion >= Build.VERSION_CODES.LOLLIPOP && KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.google.android.gms");
         }

         context.startService(intent);
      }
   }

   @Override
   public void deregisterRemoteNotifications() {
      KonyApplication.getKonyLoggerInstance().log(0, LOG_TAG, "KonyGCMManager.deregisterRemoteNotifications() called");
      Context context = KonyMain.getActContext();
      if(context != null) {
         registrationState = STATE_UNREGISTERING;
         Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
         int flags = 0;
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
         }

         // The unregister intent carries only the app extra. Unlike registration, no sender ID is
         // sent.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), flags);
         intent.putExtra("app", pendingIntent);
         if(KonyMain.targetSDKVersion >= Build.VERSION_CODES.LOLLIPOP && KonyMain.mSDKVersion >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.google.android.gms");
         }

         context.startService(intent);
      }
   }
}
