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
   public static int registrationState = 0;
   private static final String LOG_TAG = "KonyGCMManager";

   @Override
   public void registerForRemoteNotifications(String appSenderId) {
      KonyApplication.getKonyLoggerInstance().log(0, "KonyGCMManager", "KonyGCMManager.registerForRemoteNotifications() called");
      Context ctxt = KonyMain.getActContext();
      if(ctxt != null) {
         registrationState = 1;
         Intent i = new Intent("com.google.android.c2dm.intent.REGISTER");
         int iFlags = 0;
         if(Build.VERSION.SDK_INT >= 31) {
            iFlags |= 67108864;
         }

         PendingIntent pIntent = PendingIntent.getBroadcast(ctxt, 0, new Intent(), iFlags);
         i.putExtra("app", pIntent);
         i.putExtra("sender", appSenderId);
         if(KonyMain.targetSDKVersion >= 21 && KonyMain.mSDKVersion >= 21) {
            i.setPackage("com.google.android.gms");
         }

         ctxt.startService(i);
      }
   }

   @Override
   public void deregisterRemoteNotifications() {
      KonyApplication.getKonyLoggerInstance().log(0, "KonyGCMManager", "KonyGCMManager.deregisterRemoteNotifications() called");
      Context ctxt = KonyMain.getActContext();
      if(ctxt != null) {
         registrationState = 2;
         Intent i = new Intent("com.google.android.c2dm.intent.UNREGISTER");
         int iFlags = 0;
         if(Build.VERSION.SDK_INT >= 31) {
            iFlags |= 67108864;
         }

         PendingIntent pIntent = PendingIntent.getBroadcast(ctxt, 0, new Intent(), iFlags);
         i.putExtra("app", pIntent);
         if(KonyMain.targetSDKVersion >= 21 && KonyMain.mSDKVersion >= 21) {
            i.setPackage("com.google.android.gms");
         }

         ctxt.startService(i);
      }
   }
}
