package com.solvavo.vm;

import com.solvavo.android.KonyMain;

import java.util.ArrayList;
import java.util.Arrays;

import app.bridge.RandomGenerator;
import app.bridge.XorShiftGenerator;
import app.bridge.XorShift1024Generator;
import app.bridge.KeyConstantsC;
import app.bridge.HandlerWrapper;
import app.bridge.StringDecryptor;
import app.bridge.PersistentDisposer;

/**
 * Exception describing a JavaScript error. Properties set in this class are
 * "sourceLine","fileName","lineNumber","columnPos","stackTrack".
 * fileName - The JavaScript filename where the Exception occured.
 * message - Message of the exception.
 * sourceLine - Line in a JS file where the Exception occured.
 * lineNumber - The JS file line number where the exception occured.
 * columnPos - Position of the column where the exception occured.
 * stackTrack - More details of the call stack for the exception.
 * javaException - The underlying Java exception.
 **/

public class KonyJSException extends Exception {
   public String fileName = null;
   public String message = null;
   public String sourceLine = null;
   public int lineNumber = -1;
   public int columnPos = -1;
   private long jsObject = 0;
   public String stackTrack = null;
   public transient HandlerWrapper threadHandler = null;

   public Throwable javaException;
   private StackTraceElement[] stackTraceElements = null;
   public String stackTrace() {
     return stackTrack;
   }

    public void setJSObject(long handle){
        jsObject = handle;
    }

	public long getJSObject() {
		return jsObject;
	}

    // Builds the reported stack trace from the Java frames followed by the JS frames.
    public void setCoreException(Throwable e) {
        javaException = e;
        if (javaException != null) {
            StackTraceElement[] javaStackTrace = javaException.getStackTrace();
            ArrayList<StackTraceElement> elements = new ArrayList<StackTraceElement>(Arrays.asList(javaStackTrace));
            String lineFileName = null;
            if (stackTrack != null) {
                String[] frames = stackTrack.split(StringDecryptor.decodeTwoKeys("p\u0004", (char) (RandomGenerator.nextInt() ^ 0xed8cee9d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)));
                if (frames.length > 1) {
                    for (String currentTrace : frames)
                        elements.add(parseStackTraceElement(currentTrace));
                }
                else
                    elements.add(parseStackTraceElement(stackTrack));
            }
            else if (fileName != null && sourceLine != null) {
                String[] paths = fileName.split(StringDecryptor.decodeThreeKeys("!", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a5a), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a68), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)));
                lineFileName = this.fileName;
                int len = paths.length;
                if (len > 1)
                    lineFileName = paths[len - 1];
    
                // We have the filename
                String strSublines = sourceLine.replaceAll(StringDecryptor.decodeTwoKeys("\n ", (char) (XorShiftGenerator.nextInt() ^ 0x15966c4d), (char) (KeyConstantsC.getKey() ^ 0xcfc29de5)), "");
    
                String classInfo = StringDecryptor.decodeThreeKeys("d", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a9a), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a20), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62));
                String methodInfo = strSublines;
                String[] parts = strSublines.split(StringDecryptor.decodeTwoKeys("o@", (char) (KeyConstantsC.getKey() ^ 0xcfc29df1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
    
                int partsLength = parts.length;
                if (partsLength > 1) {
                    classInfo = parts[partsLength - 2];
                    methodInfo = parts[partsLength - 1];
                    if (methodInfo.contains(StringDecryptor.decodeThreeKeys("m", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a99), (char) (XorShiftGenerator.nextInt() ^ 0x15966c85), (char) (KeyConstantsC.getKey() ^ 0xcfc29de6))))
                        methodInfo = methodInfo.split(StringDecryptor.decodeThreeKeys("\u000bU", (char) (XorShift1024Generator.nextInt() ^ 0x3d043afc), (char) (XorShiftGenerator.nextInt() ^ 0x15966c51), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)))[0];
                }
                elements.add(new StackTraceElement(classInfo, methodInfo, lineFileName, lineNumber));
            }
            this.stackTraceElements = elements.toArray(new StackTraceElement[elements.size()]);
        }
    }

    // Turns one JS stack frame into a StackTraceElement (method, file name and line).
    private StackTraceElement parseStackTraceElement(String frame) {
        String classInfo = StringDecryptor.decodeThreeKeys("5", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a35), (char) (KeyConstantsC.getKey() ^ 0xcfc29d4f), (char) (KeyConstantsC.getKey() ^ 0xcfc29de1));
        String methodInfo = frame;
        String lineFileName = StringDecryptor.decodeThreeKeys("\t", (char) (XorShiftGenerator.nextInt() ^ 0x15966cf6), (char) (KeyConstantsC.getKey() ^ 0xcfc29d09), (char) (KeyConstantsC.getKey() ^ 0xcfc29de1));
        Integer lineNumber = 0;
        String[] frameParts = methodInfo.split(StringDecryptor.decodeTwoKeys("\u0001M", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a57), (char) (KeyConstantsC.getKey() ^ 0xcfc29de7)));
        int framePartCount = frameParts.length;
        if (framePartCount > 1) {
            methodInfo = frameParts[framePartCount - 2];
            String location = frameParts[framePartCount - 1];
            String[] parts = location.split(StringDecryptor.decodeThreeKeys("\t", (char) (KeyConstantsC.getKey() ^ 0xcfc29d51), (char) (XorShiftGenerator.nextInt() ^ 0x15966c05), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)));
            int partsLen = parts.length;
            if (partsLen > 1) {
                String filePath = null;
                String lineText = null;
                if (partsLen > 2) {
                    filePath = parts[partsLen - 3];
                    lineText = parts[partsLen - 2];
                }
                else
                    filePath = parts[partsLen - 2];
                if (lineText != null) {
                    try {
                        lineNumber = Integer.parseInt(lineText);
                    }
                    catch (NumberFormatException e) {
                        lineNumber = 0;
                    }
                }
                String[] paths = filePath.split(StringDecryptor.decodeThreeKeys("q", (char) (RandomGenerator.nextInt() ^ 0xed8ceecf), (char) (XorShiftGenerator.nextInt() ^ 0x15966cb8), (char) (KeyConstantsC.getKey() ^ 0xcfc29de6)));
                int len = paths.length;
                if (len > 1)
                    lineFileName = paths[len - 1];
                else
                    lineFileName = paths[0];
            }
            else {
                lineFileName = parts[0];
            }
        }
        return new StackTraceElement(classInfo, methodInfo, lineFileName, lineNumber.intValue());
    }

    public Throwable getCoreException() {
        return javaException;
    }

    public KonyJSException(String message) {
        super(message);
        this.message = message;
        this.threadHandler = KonyMain.getCurrentThreadHandler();
    }
    public KonyJSException(String message, String filename, String sourceLine,
                           String errorMessage, int lineNumber, int columnPos, String stackTrack) {
        super(message);
        this.fileName = filename;
        this.sourceLine = sourceLine;
        this.message = errorMessage;
        this.lineNumber = lineNumber;
        this.columnPos = columnPos;
        this.stackTrack = stackTrack;
        this.threadHandler = KonyMain.getCurrentThreadHandler();
    }
    @Override
    public StackTraceElement[] getStackTrace() {
        if (stackTraceElements != null)
            return stackTraceElements;
        return super.getStackTrace();
    }
    @Override
    public String toString() {
        String text = "";
        if (fileName != null) {
            text = new StringBuilder().append(text).append(fileName).append(StringDecryptor.decodeThreeKeys("i\u0003g", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a82), (char) (XorShiftGenerator.nextInt() ^ 0x15966cc7), (char) (KeyConstantsC.getKey() ^ 0xcfc29de4))).toString();
        }
        if (lineNumber != -1) {
            text += lineNumber + StringDecryptor.decodeThreeKeys("8", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb9), (char) (KeyConstantsC.getKey() ^ 0xcfc29deb), (char) (XorShiftGenerator.nextInt() ^ 0x15966c66));
        }
        if (sourceLine != null) {
            text += sourceLine + StringDecryptor.decodeThreeKeys("J", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a83), (char) (XorShiftGenerator.nextInt() ^ 0x15966c85), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b));
        }
        if (message != null) {
            return new StringBuilder().append(text).append(message).toString();
        }
        return text;
    }
    // Hands the native JS object to the owning thread for disposal.
    @Override
    public void finalize() throws Throwable {
         super.finalize();
         if(jsObject != 0 && threadHandler != null && threadHandler.hasHandler()){
            threadHandler.post(new PersistentDisposer(jsObject));
         }
    }
}
