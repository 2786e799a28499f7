/*
 * Keeps one process-wide list of listeners and broadcasts app and widget events to them through
 * static fire methods. Each fire method walks the list in registration order and calls the
 * matching abstract callback on every listener. Widget events take their form ID from the widget's
 * FORM_ID table entry, while table, JSON and error events pass their arguments through unchanged.
 * Firing before any addListener call, or after every listener has been removed, does nothing.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public abstract class AppEventListener {
   public static final String FORM_PRE_SHOW_EVENT = "FormPreShow";
   public static final String FORM_POST_SHOW_EVENT = "FormPostShow";
   public static final String FORM_ON_HIDE_EVENT = "FormOnHide";
   public static final String TOUCH_EVENT = "Touch";
   public static final String ORIENTATION_EVENT = "Orientation";
   public static final String GESTURE_EVENT = "Gesture";
   public static final String APP_TRANSITION_EVENT = "AppTransition";
   public static final String APP_LOAD_EVENT = "AppLoad";
   /**
    * Stays null until the first addListener call. Duplicates are allowed, so a listener added
    * twice receives each event twice.
    */
   private static ArrayList<AppEventListener> listeners = null;

   public abstract void onWidgetEvent(String formID, String widgetName, String eventType, JSONObject data);

   public abstract void onTableEvent(String formID, Hashtable widgetinfo, String eventType);

   public abstract void onJsonEvent(String formID, String widgetName, JSONObject data);

   public abstract void onError(Throwable error);

   /**
    * Returns 0 while the list has never been created, so callers need no null check.
    */
   public static int listenerCount() {
      return listeners != null ? listeners.size() : 0;
   }

   public static boolean hasListeners() {
      return listenerCount() > 0;
   }

   public static void addListener(AppEventListener listener) {
      if(listeners == null) {
         listeners = new ArrayList<>();
      }

      listeners.add(listener);
   }

   /**
    * A null listener, or one never added, is ignored. ArrayList.remove drops only the first
    * occurrence of a duplicated listener.
    */
   public static void removeListener(AppEventListener listener) {
      if(listeners != null && listener != null) {
         listeners.remove(listener);
      }

   }

   /**
    * Data is always passed as null here, so onWidgetEvent implementations must accept a null
    * JSONObject.
    */
   public static final void fireWidgetEvent(LuaWidget widget, String widgetName, String eventType) {
      if(listeners != null && listeners.size() > 0) {
         // A null widget gives a null form ID. A non-String FORM_ID entry makes the cast throw
         // ClassCastException before any listener is called.
         String formID = widget != null?(String)widget.getTable(LuaWidget.FORM_ID):null;

         for(AppEventListener listener : listeners) {
            listener.onWidgetEvent(formID, widgetName, eventType, null);
         }
      }

   }

   /**
    * This is the same lookup and broadcast as fireWidgetEvent, but the caller's data reaches every
    * listener as given.
    */
   public static final void fireWidgetEventWithData(LuaWidget widget, String widgetName, String eventType, JSONObject data) {
      if(listeners != null && listeners.size() > 0) {
         String formID = widget != null?(String)widget.getTable(LuaWidget.FORM_ID):null;

         for(AppEventListener listener : listeners) {
            listener.onWidgetEvent(formID, widgetName, eventType, data);
         }
      }

   }

   /**
    * The form ID is supplied by the caller instead of being read from a widget.
    */
   public static final void fireTableEvent(String formID, Hashtable widgetinfo, String eventType) {
      if(listeners != null && listeners.size() > 0) {
         for(AppEventListener listener : listeners) {
            listener.onTableEvent(formID, widgetinfo, eventType);
         }
      }

   }

   public static final void fireJsonEvent(String formID, String widgetName, JSONObject data) {
      if(listeners != null && listeners.size() > 0) {
         for(AppEventListener listener : listeners) {
            listener.onJsonEvent(formID, widgetName, data);
         }
      }

   }

   /**
    * Every registered listener sees the same Throwable.
    */
   public static final void fireError(Throwable error) {
      if(listeners != null && listeners.size() > 0) {
         for(AppEventListener listener : listeners) {
            listener.onError(error);
         }
      }

   }
}
