/*
 * Connects script calls to an Android foreground service and sends notification action taps back
 * to script callbacks. The start and update calls accept only service type 1001. They rebuild
 * notificationConfig and actionCallbacks from the script table, then send the config to
 * KonyForegroundService in an Intent that carries an action code. Start also registers the
 * singleton for activity lifecycle events, so onStart and onStop resend codes 2 and 1 while the
 * service runs; stop unregisters it. Taps come in through the broadcast receiver or
 * dispatchActionType, are looked up by key in actionCallbacks and are posted to the Lua handler.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.service.KonyForegroundService;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.ffi.KonyActivityLifeCycleListener;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class ForegroundServiceBridge extends KonyActivityLifeCycleListener {

  private static final String LOG_TAG = "KonyForegroundService";
  /**
   * The only value the three public entry points accept as their first argument; any other number
   * raises a LuaError.
   */
  private static final int FOREGROUND_SERVICE_TYPE = 1001;

  public static String KEY_TITLE = "title";
  public static String KEY_BODY = "body";
  public static String KEY_AUTO_HIDE = "autoHideNotificationInForeground";
  public static String KEY_ACTIONS = "actions";
  private String KEY_ACTION_TYPE = "actionType";
  private String KEY_ACTION_TEXT = "actionText";
  private String KEY_ACTION_CALLBACK = "actionCallback";
  private String KEY_ON_CLICK = "onNotificationClick";


  /**
   * Rebuilt by each successful parse with the localized title, body, auto-hide flag, click marker
   * and action key list. It travels as an Intent extra with codes 1 and 3.
   */
  public LuaTable notificationConfig;
  /**
   * Maps an action key (an action text or a fixed service key) to its script callback. Each parse
   * replaces the whole map, so callbacks from an earlier config are gone after an update.
   */
  public LinkedHashMap<String, Object> actionCallbacks;

  private static ForegroundServiceBridge instance = null;

  private ForegroundServiceBridge() {
  }

  public static ForegroundServiceBridge getInstance() {
    // The holder class creates the instance the first time it is used, and class initialization
    // makes sure that happens once.
    return SingletonHolder.getInstance();
  }

  @Override
  public void onStart() {
    // Code 2 carries no notification extras. It is sent only while the listener is registered,
    // from start until stop.
    controlService(true, 2);
  }

  @Override
  public void onStop() {
    // Resends code 1, the same code start uses, with the current config and foreground flag.
    controlService(true, 1);
  }

  public synchronized void startForegroundService(Object[] args) {

    if (args != null && args.length >= 2) {
      Object serviceType = CommonUtil.coerce(args[0], CommonUtil.TYPE_NUMBER);
      // intValue truncates, so a script value of 1001.7 is accepted as 1001.
      if (serviceType == null || ((Double) serviceType).intValue() != FOREGROUND_SERVICE_TYPE) {
        throw new LuaError(100, "Error", "Invalid type of foregroundServiceType passed to voltmx.application.startForegroundService()");
      }

      if (args[1] instanceof LuaTable) {
        // Requesting Notification Permissions for Android 13 and above.
        if(KonyMain.targetSDKVersion >= Build.VERSION_CODES.TIRAMISU && KonyMain.mSDKVersion >= Build.VERSION_CODES.TIRAMISU){
          PermissionHelper.requestNotificationPermission();
        } 

        //Parse the notification config object
        parseNotificationConfig((LuaTable) args[1]);

        // Reached only after parsing succeeds, so a config without a title throws before the
        // service starts or the listener is added.
        controlService(true, 1);
        KonyMain.addActivityLifeCycleListener(this);
      } else {
        throw new LuaError(100, "Error", "Invalid type of notification config passed to voltmx.application.startForegroundService()");
      }
    } else {
      throw new LuaError(100, "Error", "Insufficient number of parameters passed to voltmx.application.startForegroundService()");
    }
  }

  public synchronized void stopForegroundService(Object[] args) {

    if (args != null && args.length >= 1) {
      Object serviceType = CommonUtil.coerce(args[0], CommonUtil.TYPE_NUMBER);
      if (serviceType == null || ((Double) serviceType).intValue() != FOREGROUND_SERVICE_TYPE) {
        throw new LuaError(100, "Error", "Invalid type of foregroundServiceType passed to voltmx.application.stopForegroundService()");
      }

      // A null action code adds no extras, so this Intent only names the service for stopService.
      // The listener is removed afterwards, so lifecycle events stop resending codes.
      controlService(false, null);
      KonyMain.removeActivityLifeCycleListener(this);
    } else {
      throw new LuaError(100, "Error", "Insufficient number of parameters passed to voltmx.application.stopForegroundService()");
    }
  }

  public synchronized void updateForegroundNotification(Object[] args) {

    if (args != null && args.length >= 2) {
      Object serviceType = CommonUtil.coerce(args[0], CommonUtil.TYPE_NUMBER);
      if (serviceType == null || ((Double) serviceType).intValue() != FOREGROUND_SERVICE_TYPE) {
        throw new LuaError(100, "Error", "Invalid type of foregroundServiceType passed to voltmx.application.updateForegroundNotification()");
      }

      if (args[1] instanceof LuaTable) {
        //Parse the notification config object
        parseNotificationConfig((LuaTable) args[1]);
        // Code 3 is sent through startService and the listener is left untouched. On Android,
        // startService also starts a service that is not running.
        controlService(true, 3);

      } else {
        throw new LuaError(100, "Error", "Invalid type of foregroundService notificationCofig passed to voltmx.application.updateForegroundNotification()");
      }

    } else {
      throw new LuaError(100, "Error", "Insufficient number of parameters passed to voltmx.application.updateForegroundNotification()");
    }
  }

  private void controlService(boolean start, Integer serviceActionType) {
    Intent serviceIntent = new Intent(KonyMain.getAppContext(),
                                          KonyForegroundService.class);
    // Codes 1 and 3 attach the config and the foreground flag, code 2 attaches only the code, and
    // null attaches nothing. start chooses between startService and stopService.
    if (serviceActionType != null) {
      serviceIntent.putExtra("ForegroundServiceActionType",
                                 serviceActionType.intValue());
      if (serviceActionType.intValue() == 1 || serviceActionType.intValue() == 3) {
        serviceIntent.putExtra("fgNotificationObject", this.notificationConfig);
        serviceIntent.putExtra("isActivityInForeground",
                                   KonyMain.isActivityInForeground);
      }
    }
    if (start) {
      KonyMain.getAppContext().startService(serviceIntent);
    } else {
      KonyMain.getAppContext().stopService(serviceIntent);
    }
  }

  public static class KonyForegroundServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      if ((intent != null)) {
        // A missing extra reads as 0, so only an explicit code 4 forwards its action title.
        int actionType = intent.getIntExtra("ForegroundServiceActionType", 0);
        if (actionType == 4) {
          String actionTitle = intent.getStringExtra("ForegroundServiceNotificationActionTitle");
          sendActionMessage(actionTitle);
        }
      }
    }

  }

  public static void dispatchActionType(int actionType) {
    // Code 5 selects the launch-activity key, the same key that parse stores for actions of type
    // 11001. Any other code selects the on-click key.
    if (actionType == 5) {
      sendActionMessage(KonyForegroundService.KEY_FOREGROND_NOTIFICATION_LAUNCH_ACTIVITY);
    } else {
      sendActionMessage(KonyForegroundService.KEY_FOREGROND_NOTIFICATION_ON_CLICK);
    }
  }

  /**
   * Returns without effect when no config has been parsed or the key has no entry. Otherwise it
   * posts a Message with what = 1 and the callback as obj, and drops it if no Lua handler exists.
   * It is static and not synchronized, and it reads the map that parse replaces.
   */
  public static void sendActionMessage(String actionTitle) {

    if (getInstance().actionCallbacks != null) {
      Object callback = getInstance().actionCallbacks.get(actionTitle);
      if (callback != null) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = callback;
        KonyMain.getActContext();
        Handler handler = KonyMain.getLuaHandler();
        if (handler != null) {
          handler.sendMessage(message);
        }

      }
    }
  }

  private void parseNotificationConfig(LuaTable notificationConfig) {
    String localizedTitle, localizedBody, localizedActionText;
    int actionType;
    if (notificationConfig != null) {
      Object title = CommonUtil.coerce(notificationConfig.getTable(KEY_TITLE), CommonUtil.TYPE_STRING);
      if (title == null) {
        throw new LuaError(100, "Error", "Mandatory property notification title is missing or Invalid for to start Foreground Service");
      }
      // The new table is created only after the title check passes, so a failed parse leaves the
      // previous config and callbacks in place.
      this.notificationConfig = new LuaTable();
      localizedTitle = (String) LocaleBridge.getInstance(KonyMain.getAppContext()).getLocalizedString(new Object[]{title});
      // The localized string replaces the raw title only when lookup returns non-null.
      if (localizedTitle != null) {
        this.notificationConfig.setTable(KEY_TITLE, localizedTitle);
      } else {
        this.notificationConfig.setTable(KEY_TITLE, (String) title);
      }
      Object body = CommonUtil.coerce(notificationConfig.getTable(KEY_BODY), CommonUtil.TYPE_STRING);
      if (body == null) {
        // A body for which coerce yields null is stored as an empty string instead of being
        // rejected.
        localizedBody = "";
      } else {
        localizedBody = (String) LocaleBridge.getInstance(KonyMain.getAppContext()).getLocalizedString(new Object[]{body});
        if (localizedBody == null) {
          localizedBody = (String) body;
        }
      }
      this.notificationConfig.setTable(KEY_BODY, localizedBody);
      Object autoHide = CommonUtil.coerce(notificationConfig.getTable(KEY_AUTO_HIDE), CommonUtil.TYPE_BOOLEAN);
      if (autoHide == null) {
        // Auto-hide defaults to true when the property is absent or does not coerce to a boolean.
        this.notificationConfig.setTable(KEY_AUTO_HIDE, true);
      } else {
        this.notificationConfig.setTable(KEY_AUTO_HIDE, (Boolean) autoHide);
      }

      this.actionCallbacks = new LinkedHashMap<String, Object>();
      Object onClick = notificationConfig.getTable(KEY_ON_CLICK);
      // Absence is tested against the LuaNil.nil sentinel, not Java null. The config receives the
      // fixed key string, and the map keeps the callback itself.
      if (onClick != LuaNil.nil) {
        this.actionCallbacks.put(KonyForegroundService.KEY_FOREGROND_NOTIFICATION_ON_CLICK,
                                 onClick);
        this.notificationConfig.setTable(KEY_ON_CLICK,
                                         KonyForegroundService.KEY_FOREGROND_NOTIFICATION_ON_CLICK);
      }

      Object oActions = notificationConfig.getTable(KEY_ACTIONS);
      // A non-table actions value is only logged, not raised as a LuaError, and the config keeps
      // no actions entry.
      if (oActions != LuaNil.nil) {
        if (oActions instanceof LuaTable) {

          LuaTable actions = (LuaTable) oActions;
          if (actions != null) {
            // Only the entries in actions.list are read.
            Vector actionList = actions.list;
            Object key;

            LuaTable actionKeys = new LuaTable();
            this.notificationConfig.setTable(KEY_ACTIONS, actionKeys);

            Iterator iterator = actionList.iterator();
            LuaTable action;

            while (iterator.hasNext()) {
              // Reset on each pass, so an action without actionType gets 11002 rather than the
              // previous action's type. Any type other than 11001 is keyed by its text; for
              // example {actionText = "Stop"} becomes key "Stop".
              actionType = 11002;
              // Each element is cast to LuaTable, so a non-table element throws
              // ClassCastException.
              action = (LuaTable) iterator.next();
              title = CommonUtil.coerce(action.getTable(KEY_ACTION_TEXT), CommonUtil.TYPE_STRING);
              if (title == null) {
                KonyApplication.getKonyLoggerInstance().log(1, LOG_TAG, "Mandatory property notification action text is missing or Invalid for to start Foreground Service");
                // An action without text is logged and skipped, so it adds neither a key nor a
                // callback.
                continue;
              }

              localizedActionText = (String) LocaleBridge.getInstance(KonyMain.getAppContext()).getLocalizedString(new Object[]{title});
              if (localizedActionText != null) {
                title = localizedActionText;
              } else {
                title = (String) title;
              }

              Object oActionType = CommonUtil.coerce(action.getTable(KEY_ACTION_TYPE), CommonUtil.TYPE_NUMBER);
              if (oActionType != null) {
                actionType = ((Double) oActionType).intValue();
              }

              Object callback = action.getTable(KEY_ACTION_CALLBACK);

              // All 11001 actions share one key. Two such actions add the key twice to actionKeys, but
              // the map keeps only the later callback.
              if (actionType == 11001) {
                key = KonyForegroundService.KEY_FOREGROND_NOTIFICATION_LAUNCH_ACTIVITY;
              } else {
                // Two actions with the same localized text also share one map entry, and the later
                // callback is the one kept.
                key = title;
              }
              actionKeys.add(key);
              this.actionCallbacks.put((String) key, callback);

            }
          }
        } else {
          KonyApplication.getKonyLoggerInstance().log(1, LOG_TAG, "Invalid notification actions provided for Foreground Service");
        }
      }
    }
  }

  private static class SingletonHolder {

    private static final ForegroundServiceBridge INSTANCE = new ForegroundServiceBridge();

    private SingletonHolder() {
    }

    public static ForegroundServiceBridge getInstance() {
      return INSTANCE;
    }
  }
}
