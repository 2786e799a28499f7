/*
 * Turns application callbacks (widget events, table events, JSON events and errors) into
 * KonyAPMEvent objects and hands them to EventDispatcher.postEvent. Each handler first returns
 * early unless KonyAPM.isEnabled() is true and the MetricsBridge given to the constructor accepts
 * the event's name; every posted event carries that same MetricsBridge as its target. Widget event
 * names are translated through a static table filled once at class load, while table and JSON
 * events derive a sub-name from a URI-like string. The public static int fields are shared state
 * that the handlers test and overwrite, but no event field is built from them.
 */
package app.bridge;

import android.net.Uri;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.vm.KonyJSException;

import java.util.Hashtable;

import org.json.JSONObject;

public class ApmEventHandler extends AppEventListener {

    private static final String DECODED_TEXT = StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8cee46),(char)(SecondKeySource.key() ^ 0xcfc29dc2),(char)(ThirdKeySource.key() ^ 0x15966c61)); //$NON-NLS-1$
    /**
     * Set only by the constructor; every handler calls containsEvent on it and stores it as
     * event.target, so a null filter throws a NullPointerException once APM is enabled.
     */
    private MetricsBridge eventFilter = null;

    // maps incoming event names to the names reported to APM
    private static Hashtable<String, String> eventNameMap = null;
    /**
     * Public and static, so all instances share these values and other classes can change them;
     * the handlers compare expressions over these four fields and reset stateValue and targetState
     * when the comparison fails.
     */
    public static int stateValue = 31;
    public static int targetState = 0;
    public static int stepSize = 1;
    public static int divisor = 2;
    static {
        // The initial capacity of 7 matches the seven put calls below, two before the loop and
        // five inside it.
        eventNameMap = new Hashtable<String, String>(7);
        eventNameMap.put(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8ceeaa),(char)(ThirdKeySource.key() ^ 0x15966c67)), StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c9c),(char)(FirstKeySource.key() ^ 0xed8cee2a),(char)(SecondKeySource.key() ^ 0xcfc29de4))); //$NON-NLS-1$
        eventNameMap.put(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d12),(char)(FourthKeySource.key() ^ 0x3d043a55),(char)(SecondKeySource.key() ^ 0xcfc29de0)), StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d2d),(char)(FirstKeySource.key() ^ 0xed8cee08))); //$NON-NLS-1$
        // With these constants the outer switch computes 4*5%2 = 20%2 = 0 and takes case 0. The
        // inner switch computes 12%2+1 = 1 and takes case 1, which adds the remaining five pairs
        // and then leaves both loops through break loop.
        loop:
        while(true){
            switch(4 *(4+1) % 2){
                case 0:
                    while(true){
                        switch((3+3*3)%2+1){
                            case 0:
                                continue;
                            case 1:
                            	eventNameMap.put(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a92),(char)(FourthKeySource.key() ^ 0x3d043ad4)), StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8cee33),(char)(SecondKeySource.key() ^ 0xcfc29d7c),(char)(SecondKeySource.key() ^ 0xcfc29de0))); //$NON-NLS-1$
        eventNameMap.put(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d72),(char)(FourthKeySource.key() ^ 0x3d043ad5)), StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8ceeef),(char)(SecondKeySource.key() ^ 0xcfc29de7))); //$NON-NLS-1$
        eventNameMap.put(StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966cee),(char)(SecondKeySource.key() ^ 0xcfc29de0)), StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29de3),(char)(ThirdKeySource.key() ^ 0x15966c64))); //$NON-NLS-1$
        eventNameMap.put(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d92),(char)(FirstKeySource.key() ^ 0xed8cee0d)), StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d7a),(char)(FourthKeySource.key() ^ 0x3d043a59),(char)(ThirdKeySource.key() ^ 0x15966c64))); //$NON-NLS-1$
        eventNameMap.put(StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966cd2),(char)(FirstKeySource.key() ^ 0xed8ceea1),(char)(ThirdKeySource.key() ^ 0x15966c65)), StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c4a),(char)(FourthKeySource.key() ^ 0x3d043ad9))); //$NON-NLS-1$

                                // With the declared values this is (1+31)*31 % 2 = 992 % 2 = 0,
                                // which equals targetState 0, so nothing is reassigned during
                                // class loading.
                                if(( stepSize+stateValue)* stateValue % divisor!= targetState) {
                                    stateValue = getLimit();
                                    targetState = 30;
                                }
                                break loop;
                            default:
                        }
                    }
                    case 1:
                        continue ;
            }
        }
        
    }

    /**
     * The filter decides which events pass and becomes the target of every event this instance
     * posts.
     */
    public ApmEventHandler(MetricsBridge filter) {
        this.eventFilter = filter;
    }


    @Override
    public void onWidgetEvent(String formName, String eventName, String widgetName, JSONObject eventDetails) {
        if (!KonyAPM.isEnabled()) {
            return;
        }

        // An eventName with no entry in the table yields null here.
        String mappedEventName = eventNameMap.get(eventName);

        // The filter is asked about the mapped name, which is null for unmapped events; how
        // containsEvent treats null is decided by MetricsBridge.
        if (!this.eventFilter.containsEvent(mappedEventName)) {
            return;
        }

        // An unmapped event keeps its incoming name. For example, a name absent from the table is
        // posted under that same name.
        String postEventName = null == mappedEventName ? eventName : mappedEventName;
        // Starts from form, event and widget names; the branches below may then clear or replace
        // widgetId and formId.
        KonyAPMEvent event = KonyAPMEvent.obtain(formName, postEventName, widgetName);

        // For these two names the widget name is reported as the form and widgetId is cleared.
        // When eventDetails is present, its JSON text is logged at level 0 and stored as metaData.
        if (postEventName== StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966cf5),(char)(FourthKeySource.key() ^ 0x3d043adc)) || postEventName== StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966cb7),(char)(ThirdKeySource.key() ^ 0x15966c61))) { //$NON-NLS-1$
            event.widgetId = null;
            event.formId = widgetName;

            if (null != eventDetails) {
                String tag =  StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d80),(char)(ThirdKeySource.key() ^ 0x15966c1b),(char)(FirstKeySource.key() ^ 0xed8cee0e)); //$NON-NLS-1$
                // While stepSize is 1 and divisor is 2, the left side is the product of two
                // consecutive ints, which is always even, so it is 0. This branch therefore runs
                // only after targetState has been set to a non-zero value elsewhere.
                if(( stepSize+stateValue)* stateValue % divisor!= targetState) {
                    stateValue = 1;
                    targetState = 22;
                }
                KonyApplication.getKonyLoggerInstance()
                    .log(0, tag,
                            StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c85),(char)(FourthKeySource.key() ^ 0x3d043ada)) + eventDetails.toString()); //$NON-NLS-1$
                event.metaData = eventDetails.toString();
            }

        } else if (postEventName== StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043ab4),(char)(FirstKeySource.key() ^ 0xed8cee0e))) { //$NON-NLS-1$
            event.widgetId = null;
            event.formId = null;

            if (null != eventDetails) {
                KonyApplication.getKonyLoggerInstance()
                    .log(0, StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a92),(char)(FourthKeySource.key() ^ 0x3d043a23),(char)(FourthKeySource.key() ^ 0x3d043adb)), //$NON-NLS-1$
                            StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043aa6),(char)(FourthKeySource.key() ^ 0x3d043adb)) + eventDetails.toString()); //$NON-NLS-1$
                event.metaData = eventDetails.toString();
            }
        } else if (postEventName== StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a68),(char)(ThirdKeySource.key() ^ 0x15966c4b),(char)(SecondKeySource.key() ^ 0xcfc29de3))) { //$NON-NLS-1$
            event.widgetId = null;
            event.formId = formName;

            if (null != eventDetails) {
                KonyApplication.getKonyLoggerInstance()
                    .log(0, StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d24),(char)(FirstKeySource.key() ^ 0xed8cee0a)), //$NON-NLS-1$
                            StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c20),(char)(SecondKeySource.key() ^ 0xcfc29deb)) + eventDetails.toString()); //$NON-NLS-1$
                event.metaData = eventDetails.toString();
            }
        }

        // Reached on every path that passed the filter, whichever branch above was taken.
        event.target = this.eventFilter;
        EventDispatcher.postEvent(event);
    }

    @Override
    public void onTableEvent(String rowTemplate, Hashtable table, String formName) {
        if (!KonyAPM.isEnabled()) {
            return;
        }

        // The comparison has the same parity argument as in onWidgetEvent. On a mismatch it sets
        // stateValue 0 and targetState 99, so later calls keep taking this branch and rewrite the
        // same values.
        if(( stateValue+getStepOne())* stateValue % divisor!= targetState) {
            stateValue = 0;
            targetState = getLimit();
        }

        // The filter is checked against one fixed name for all table events, not a per-row name.
        if (!this.eventFilter.containsEvent(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043ad2),(char)(FirstKeySource.key() ^ 0xed8cee68),(char)(SecondKeySource.key() ^ 0xcfc29de4)))) { //$NON-NLS-1$
            return;
        }

        String name = null;
        // A null rowTemplate throws a NullPointerException here. When the marker is present,
        // formName is preferred; otherwise the name is read from a query parameter of the template
        // parsed as a Uri.
        if (rowTemplate.contains(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29dd5),(char)(FourthKeySource.key() ^ 0x3d043aa0),(char)(FourthKeySource.key() ^ 0x3d043ad9)))) { //$NON-NLS-1$
            if (formName != null) {
                name = formName;
            } else {
                try {
                    // Uri.getQueryParameter throws for non-hierarchical URIs, and that is
                    // swallowed here. A missing parameter also leaves name null.
                    Uri rowUri = Uri.parse(rowTemplate);
                    name = rowUri.getQueryParameter(StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c73),(char)(SecondKeySource.key() ^ 0xcfc29de7))); //$NON-NLS-1$
                } catch (Exception e) {
                    // ignored; the name is taken from the template below
                }
            }

        }

        // String.split takes a regular expression. If there is no match, element 0 is the whole
        // template, and an empty template gives an empty name.
        if (null == name) {
        	name = rowTemplate.split(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d99),(char)(FourthKeySource.key() ^ 0x3d043ad4)))[0];
        }

        // A fixed event type is paired with the resolved name.
        KonyAPMEvent event = KonyAPMEvent.obtain(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8ceeb9),(char)(SecondKeySource.key() ^ 0xcfc29d8b),(char)(ThirdKeySource.key() ^ 0x15966c60)), name);
        event.target = eventFilter;

        EventDispatcher.postEvent(event);
    }

    /**
     * Always 1; used as the increment in onTableEvent's state check.
     */
    public static int getStepOne() {

        return 1;
    }

    /**
     * Always 99; used as a reset value, and 99-43 = 56 in onError.
     */
    public static int getLimit() {

        return 99;
    }

    @Override
    public void onJsonEvent(String eventName, String formName, JSONObject eventDetails) {
        if (!KonyAPM.isEnabled()) {
            return;
        }

        // This check compares with the literal 0 rather than targetState. While stepSize is 1 and
        // divisor is 2 the product is even, so the branch does not run.
        if(stateValue *( stateValue+stepSize) % divisor!= 0) {
            stateValue = getLimit();
            targetState = 65;
        }

        // As with table events, one fixed name gates every JSON event.
        if (!this.eventFilter.containsEvent(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8ceeaa),(char)(FourthKeySource.key() ^ 0x3d043ade),(char)(FourthKeySource.key() ^ 0x3d043add)))) { //$NON-NLS-1$
            return;
        }

        String name = null;
        // Name resolution follows onTableEvent: formName first, then a query parameter of
        // eventName parsed as a Uri, then the text before the first regex match. A null eventName
        // throws here.
        if (eventName.contains(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043afb),(char)(FirstKeySource.key() ^ 0xed8cee09)))) { //$NON-NLS-1$
            if (formName != null) {
                name = formName;
            } else {
                try {
                    Uri rowUri = Uri.parse(eventName);
                    name = rowUri.getQueryParameter(StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966cc5),(char)(FirstKeySource.key() ^ 0xed8cee06))); //$NON-NLS-1$
                } catch (Exception e) {
                    // ignored; the name is taken from the event name below
                }
            }

        }

        if (null == name) {
            name = eventName.split(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29d70),(char)(FourthKeySource.key() ^ 0x3d043ade)))[0]; //$NON-NLS-1$
        }

        // Built with no arguments and filled field by field: a fixed type, the resolved name as
        // subEventType, and eventDetails text when present.
        KonyAPMEvent event = KonyAPMEvent.obtain();
        event.eventType =  StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29db3),(char)(FirstKeySource.key() ^ 0xed8cee0c)); //$NON-NLS-1$
        event.subEventType = name;
        if(null!=eventDetails){
            event.metaData = eventDetails.toString();
        }
        event.target = eventFilter;

        EventDispatcher.postEvent(event);
    }

    @Override
    public void onError(Throwable error) {
        if (!KonyAPM.isEnabled()) {
            return;
        }

        // A null error is dropped before the filter is consulted.
        if (null == error) {
            return;
        }

        if (!this.eventFilter.containsEvent(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8cee48),(char)(ThirdKeySource.key() ^ 0x15966c68)))) { //$NON-NLS-1$
            return;
        }
        // The value (99+1)*99 % 2 = 9900 % 2 = 0 is compared with targetState; on a mismatch,
        // stateValue becomes 99 and targetState becomes 56.
        if(( getLimit()+stepSize)* getLimit() % divisor!= targetState) {
            stateValue = getLimit();
            targetState = getLimit()-43;
        }

        KonyAPMEvent event =
            KonyAPMEvent.obtain(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a7f),(char)(SecondKeySource.key() ^ 0xcfc29de6)), error.getMessage()); //$NON-NLS-1$
        try {
            JSONObject json = new JSONObject();
            // Script errors record message, file, source line, line number and stack; under
            // org.json, a null value passed to put leaves that key out.
            if(error instanceof KonyJSException) {
                KonyJSException kError = (KonyJSException) error;
                event.subEventType = kError.message;
                json.put(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043ab4),(char)(ThirdKeySource.key() ^ 0x15966c63)), kError.message); //$NON-NLS-1$
                json.put(StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a55),(char)(ThirdKeySource.key() ^ 0x15966c61)), kError.fileName); //$NON-NLS-1$
                json.put(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8ceee0),(char)(FourthKeySource.key() ^ 0x3d043ada)), kError.sourceLine); //$NON-NLS-1$
                json.put(StringDecryptor.decrypt("",(char)(SecondKeySource.key() ^ 0xcfc29db3),(char)(FourthKeySource.key() ^ 0x3d043ad4)), kError.lineNumber); //$NON-NLS-1$
                json.put(StringDecryptor.decrypt("",(char)(ThirdKeySource.key() ^ 0x15966c66),(char)(FirstKeySource.key() ^ 0xed8ceed4),(char)(FourthKeySource.key() ^ 0x3d043ada)), kError.stackTrack); //$NON-NLS-1$
            }else{
                json.put(StringDecryptor.decrypt("",(char)(FirstKeySource.key() ^ 0xed8cee33),(char)(ThirdKeySource.key() ^ 0x15966c67)), error.getMessage()); //$NON-NLS-1$
            }
            event.metaData = json.toString();
            event.target = eventFilter;
            EventDispatcher.postEvent(event);
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance()
                .log(2, StringDecryptor.decrypt("",(char)(FourthKeySource.key() ^ 0x3d043a2c),(char)(ThirdKeySource.key() ^ 0x15966c63)), Log.getStackTraceString(e)); //$NON-NLS-1$
        }

    }

}
