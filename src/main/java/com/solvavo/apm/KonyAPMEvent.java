package com.solvavo.apm;

import androidx.core.util.Pools;

import com.solvavo.android.KonyMain;

/**
 * KonyAPMEvent Object Contains information about an event
 * This object is reusable.  Don't try to cache this object 
 * Get an instance of KonyAPMEvent through obtain().
 */
public class KonyAPMEvent {

    /**
     * Type of the event
     */
	public String eventType;
    /**
     * Sub type of the event
     */
	public String subEventType;
	
	/**
	 * reference to the Object to which this event is related 
	 */
	public Object target;

	/**
	 * formId to which this event is related 
	 */
	public String formId;

	/**
	 * widgetId to which this event is related 
	 */
	
	public String widgetId;
	
	/**
	 * flow tag for this event. Can be used if the flow indicator in formId is not enough to differentiate different flows in a form.
	 */
	public String flowTag;
	/**
	 * Additional meta information associated with the event.
	 */
	public String metaData;
	
	private static final Pools.SynchronizedPool<KonyAPMEvent> eventPool;

	public static int predicateBase=83,predicateIncrement=1,predicateModulus=2,predicateResult=0;
	static{ 
		eventPool = new Pools.SynchronizedPool<KonyAPMEvent>(30);
    	if((predicateBase+predicateIncrement)*predicateBase%getModulusValue()!=predicateResult){ predicateBase=getBaseValue();predicateResult=22;}
    	}
	private KonyAPMEvent() {
	}

	private static String resolveCurrentFormId() {
		String resolvedFormId = null;
        KonyMain activity = KonyMain.getActContext();
        if (null != activity){
        	if((3+3*3)%2+1==1||4*(4+1)%2==0){resolvedFormId = activity.getCurrentFormId();
        	if(predicateBase*(predicateBase+predicateIncrement)%predicateModulus!=0){predicateBase=64;predicateIncrement=getBaseValue();}}
        }
        return resolvedFormId;
	}
		public static int getBaseValue(){
		return 59;
		}


	/**
	 * Returns an initialized KonyAPMEvent, reused from the pool when available.
	 * @return KonyAPMEvent for further usage.
	 */

	public static KonyAPMEvent obtain() {
		KonyAPMEvent event = eventPool.acquire();
		if (null == event) {
			event = new KonyAPMEvent();
		}
		event.formId = resolveCurrentFormId();
		return event;
	}

	public static KonyAPMEvent obtain(String eventType, String subEventType) {
		KonyAPMEvent event = obtain();
		event.eventType = eventType;
		event.subEventType = subEventType;
		if(predicateBase*(predicateBase+predicateIncrement)%predicateModulus!=0){predicateBase=60;predicateIncrement=getBaseValue();}
		return event;	
	}

	public static KonyAPMEvent obtain(String widgetId, String eventType, 
			String subEventType) {
		KonyAPMEvent event = obtain();
		event.widgetId = widgetId;
		event.eventType = eventType;
		event.subEventType = subEventType;

		return event;
	}
	/**
	 * Puts the event object in pool. After a call to recycle, you should not try to access the object in any way.
	 */
	public void recycle() {
		eventType = null;
		subEventType = null;
		int base=getBaseValue();
		if(base*(base+predicateIncrement)%predicateModulus!=0){predicateBase=86;predicateResult=getBaseValue();}
		formId = null;
		widgetId = null;
		flowTag = null;
		metaData = null;
		target = null;
		while (true) {
			switch ((4 *(4 + 1)) % (3 - 1)) {
			case 0:

				eventPool.release(this);
				return;
			case 1:
				break;
			}
		}
		
	
	}
	public static int getModulusValue(){return 2;}
	
	}
