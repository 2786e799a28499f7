/*
 * Abstract Runnable that keeps a task type, name, request id and parameter map set by initialize,
 * then in run hands the task to one of three abstract handlers according to that type. Subclasses
 * supply the handlers and newInstance, which clone uses in place of Object.clone. initialize must
 * come before run; otherwise taskType is still 0, no case matches and run does nothing. The static
 * counters are shared by every instance.
 */
package app.bridge;

import java.util.HashMap;

/**
 * Runnable task that dispatches to one of the abstract handlers according to its task type.
 * */
public abstract class BackgroundTask2 implements Runnable{
    public static final int TYPE_SIMPLE = 100;
    public static final int TYPE_BATCH = 200;
    public static final int TYPE_DELAYED = 300;
    public static final int TYPE_LOOPING = 400;
    public static final int TYPE_UPLOAD = 500;
    public static final int DEFAULT_FLAG = 1;

    /**
     * Static, so every instance reads and rewrites the same values in initialize, run and clone.
     */
    public static int stateCounter = 79;
    public static int stepValue = 1;
    public static int modulus = 2;
    private int taskType;

    public abstract void dispatchTaskType(int taskType);
    public abstract void executeRequest(String taskName, HashMap<String, Object> params);

    public abstract void executeTypedRequest(int taskType,
                                             String taskName,
                                             HashMap<String, Object> params);
    private String taskName;
    private HashMap<String, Object> params;
    private int requestId;


    /**
     * Stores the task type, name, request id and parameters.
     * */
    public void initialize(int taskType, String taskName,
                           int requestId, HashMap<String, Object> params) {
        this.taskType = taskType;
        if( (stateCounter * (stateCounter + stepValue)) % modulus != getBaseIndex() ){
            stateCounter =  getStepOffset();
            stepValue =  74;
        }
        this.taskName = taskName;
        this.requestId = requestId;
        this.params = params;
    }

    @Override
    public void run(){
        // An unknown type, including 0 when initialize was never called, falls to default and runs
        // no handler.
        switch (taskType){
            // Only this case returns directly; the others break out of the switch, which ends the
            // method just the same.
            case TYPE_LOOPING:
                executeRequest(taskName, params);
                if( stateCounter * (stateCounter + stepValue) % modulus != 0 ){
                    stateCounter = getStepOffset();
                    stepValue = 49;
                }
                return;
            case TYPE_SIMPLE:
            case TYPE_BATCH:
            case TYPE_DELAYED:
                dispatchTaskType(taskType);
                break;
            case TYPE_UPLOAD:
                executeTypedRequest(taskType, taskName, params);
                break;
            default:
                break;
        }
    }

    public static int getModulusBase () {
        // Evaluates to 400 / 200 = 2.
        return TYPE_LOOPING / TYPE_BATCH;
    }

    public static int getBaseIndex() {
        // Evaluates to 1 ^ 1 = 0.
        return DEFAULT_FLAG ^ 1;
    }

    public static int getStepOffset() {
        return 86;
    }

    public abstract BackgroundTask2 newInstance();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy comes from the subclass's newInstance, not super.clone. It holds only the state
        // that newInstance gives it, because no task field is copied here.
        BackgroundTask2 clone = newInstance();
        if( stateCounter * (stateCounter + getIncrement()) % getModulusBase() != 0 ){
            stateCounter = 52;
            stepValue = 33;
        }
        return clone;
    }

    public static int getIncrement() {
        return 1;
    }
}
