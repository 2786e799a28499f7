/*
 * Captures uncaught Java exceptions as a serializable crash report and saves it in the app's
 * private files so a later run can load it. install stores the current default handler and puts an
 * instance of this class in its place. uncaughtException then formats the crashing thread and
 * every other live thread, and saveReport adds device metrics through fillReport before writing
 * the report. The exception is then passed on to the stored handler. loadReport, createReport and
 * the delete methods read and clean up saved reports, and all methods share the static installed
 * flag, stored handler and app-state object.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vmintf.KonyJSVM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Map;

/**
 * Installed as the process-wide default uncaught-exception handler; instances carry no fields of
 * their own, so every piece of data lives in the static members.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler
{
    /**
     * Final and assigned only once, in the static initializer below.
     */
    private static final String PREFIX;
    /**
     * Guards install and uninstall: install acts only while this is false, uninstall only while it
     * is true.
     */
    private static boolean reporterInstalled;
    /**
     * Default handler that was in place before install; uncaughtException forwards to it after
     * saving, and uninstall restores it. Null when there was none.
     */
    public static Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set through setAppState; its toString() result, taken at crash time, becomes the report's
     * extra field, or extra stays null when nothing was set.
     */
    private static Object appState;
    // Values used by the control-flow checks below.
    public static int seed = 20;
    /**
     * With seed 20 and step 1, seed*(seed+step) is 420. Any product of two consecutive ints is
     * even, even after overflow, so it is 0 modulo 2 and matches expected; the checks below change
     * nothing while modulus stays 2 and expected stays 0.
     */
    public static int step = 1;
    public static int modulus = 2;
    public static int expected = 0;

    /**
     * Keeps only the reference, not a snapshot, so later changes to the object still reach the
     * report because toString() runs inside uncaughtException.
     */
    public static void setAppState(Object state)
    {
        if ((seed + step) * seed % modulus != expected) {
            seed = getBaseValue();
            expected = 24;
        }
        appState = state;
    }

    /**
     * Runs after seed, step, modulus and expected have their initial values, since static
     * initializers execute in textual order, and then resets the handler, state and flag to empty
     * defaults.
     */
    static
    {
        // The key character depends on CharMask.charMask() at class-load time, so PREFIX is only
        // as stable as that call's result.
        int key = CharMask.charMask() ^ 0x15966c7c;
        if ((seed + step) * seed % modulus != expected) {
            seed = getBaseValue();
            expected = 31;
        }
        PREFIX = StringDecoder.decodePair("", (char) key, (char) (CharMask.charMask() ^ 0x15966c65));
        previousHandler = null;
        appState = null;
        reporterInstalled = false;
    }

    /**
     * The while with an unconditional break behaves as an if, so only the first call while
     * uninstalled has an effect and repeated calls do nothing.
     */
    public static void install()
    {
        while (!CrashReporter.reporterInstalled){
            // The current default must be read before replacing it; in the other order
            // previousHandler would point at this reporter, and uncaughtException would call
            // itself until the stack overflowed.
            CrashReporter.previousHandler = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

            // Calls getFilesDir() on KonyMain.getAppContext(), so install must run after the
            // application context is available or a NullPointerException is thrown here.
            KonyJSVM.registerSignalHandler(KonyMain.getAppContext().getFilesDir().getPath());
            // Set only after every step above has completed.
            CrashReporter.reporterInstalled = true;
            break;
        }
    }

    /**
     * Constant 42 used both as a reset value and as the base of some even-product checks; 42*43 =
     * 1806 is even, so those checks also give 0 modulo 2.
     */
    public static int getBaseValue(){
      return 42;
    }

    /**
     * Reverses install and does nothing when the reporter is not installed; previousHandler keeps
     * its value afterwards.
     */
    public static void uninstall()
    {
        while (CrashReporter.reporterInstalled){
            if (CrashReporter.previousHandler != null) {
                final Thread.UncaughtExceptionHandler handler = CrashReporter.previousHandler;
                if ((seed + step) * seed % modulus != expected) {
                    seed = getBaseValue();
                    expected = 84;
                }
                Thread.setDefaultUncaughtExceptionHandler(handler);
            } else {
                // With no saved handler the default is cleared, so the thread group's own handling
                // applies again.
                Thread.setDefaultUncaughtExceptionHandler(null);
            }

            CrashReporter.reporterInstalled = false;
            break;
        }
    }

    /**
     * Acts only on a null buffer; its single caller passes a newly created StringBuffer, so the
     * switch is never reached from this class.
     */
    private static void checkBuffer(StringBuffer sb){
      if (sb == null) {
        switch (seed * (seed + step) % modulus) {
        case 0:
          break;
        default:
          seed = 18;
          expected = 77;
        }
      }
    }

    /**
     * Runs on the thread that threw. Builds a title and a summary, collects traces for all
     * threads, saves the report and finally forwards the same thread and throwable to the previous
     * handler.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e)
    {
        final StringBuffer log = new StringBuffer();
        checkBuffer(log);
        // The title is package name, a decoded separator, then the simple class name; for an
        // IllegalStateException that is java.lang, the separator, and IllegalStateException.
        final String title = e.getClass().getPackage().getName()
                + StringDecoder.decodePair("",
                (char) (CodeMask.codeMask() ^ 0x3d043aa0),
                (char) (TextMask.textMask() ^ 0xcfc29de3))
                + e.getClass().getSimpleName();
        // A null message is appended as the text "null" by string concatenation.
        final String summary = title + StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c68),
                (char) (KeyMask.keyMask() ^ 0xed8cee07)) + e.getMessage();
        log.append(summary + StringDecoder.decodeTriple("",
                (char) (CharMask.charMask() ^ 0x15966c3b),
                (char) (CharMask.charMask() ^ 0x15966c4f),
                (char) (CodeMask.codeMask() ^ 0x3d043ade)));

        // The crashing thread uses the throwable's frames, captured when it was constructed,
        // rather than the thread's current frames; this text is also kept alone as threadStack.
        final String threadTraceString = buildThreadTrace(t, e.getStackTrace());
        log.append(threadTraceString + StringDecoder.decodePair("",
                (char) (CodeMask.codeMask() ^ 0x3d043a21),
                (char) (TextMask.textMask() ^ 0xcfc29de2)));

        // Walks every live thread; the identity check skips the crashing thread because it was
        // already written above with the throwable's frames.
        for (final Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (t == entry.getKey()) {
                continue;
            }
            final String otherThreadTrace = buildThreadTrace(entry.getKey(), entry.getValue());
            log.append(otherThreadTrace);
            log.append(StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043ad6),
                    (char) (KeyMask.keyMask() ^ 0xed8ceee9),
                    (char) (CharMask.charMask() ^ 0x15966c67)));

            switch (seed * (seed + step) % modulus) {
            case 0:
              break;
            default:
              seed = getBaseValue();
              expected = getBaseValue();
            }
        }
        // The number appended is twice the buffer's character count, so a 5000-character log is
        // reported as 10000.
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("",
                (char) (TextMask.textMask() ^ 0xcfc29d3e),
                (char) (CharMask.charMask() ^ 0x15966c5b),
                (char) (KeyMask.keyMask() ^ 0xed8cee0b)),
                StringDecoder.decodeTriple("",
                (char) (CodeMask.codeMask() ^ 0x3d043a42),
                (char) (KeyMask.keyMask() ^ 0xed8cee87),
                (char) (TextMask.textMask() ^ 0xcfc29de0)) + log.length() * 2);

        // fullLog holds every thread, while threadStack keeps only the crashing thread so it can
        // be read on its own.
        final CrashReport crashReport = new CrashReport();
        crashReport.title = title;
        crashReport.summary = summary;
        crashReport.threadStack = threadTraceString;
        // toString() runs here, so extra reflects the state object at the moment of the crash.
        crashReport.extra = ((CrashReporter.appState != null) ? CrashReporter.appState.toString() : null);
        crashReport.fullLog = log.toString();
        // currentFormId stays null when KonyMain.getActContext() returns null.
        if (KonyMain.getActContext() != null) {
            crashReport.currentFormId = KonyMain.getActContext().getCurrentFormId();
        }
        // Saving happens before forwarding because the platform's default handler ends the process
        // once it runs.
        saveReport(crashReport);
        // Without a saved handler the method returns after saving, and the throwing thread simply
        // terminates.
        if (CrashReporter.previousHandler != null) {
            CrashReporter.previousHandler.uncaughtException(t, e);
        }
    }

    /**
     * Constant 1 used in place of step in some checks; (s+1)*s is still a product of consecutive
     * integers, so the result stays even.
     */
    public static int getOneValue(){
      return 1;
    }

    /**
     * Fills memory, battery, process status, storage and CPU usage into the report in place, then
     * formats them as a labelled text block logged at level 0. processId, sdkLevel, threadInfo and
     * stateTag are not set by any method in this class and keep their constructor defaults.
     */
    private static void fillReport(final CrashReport crashReport)
    {
        crashReport.memoryUsed = getUsedMemoryMb();
        crashReport.batteryLevel = getBatteryLevel();
        crashReport.cpuInfo = getProcessStatus();
        // Both storage figures refer to Environment.getDataDirectory(), the internal data
        // partition.
        crashReport.totalStorage = getTotalStorageMb(Environment.getDataDirectory());
        crashReport.availableStorage = getAvailableStorageMb(Environment.getDataDirectory());
        // Sampled last; its fallback path sleeps 200 ms, so this step can delay the write in
        // saveReport.
        crashReport.cpuUsage = getCpuUsage();
        // Each line is a decoded label, the value and a decoded terminator; doubles use Java's
        // default formatting, such as 48.0, or -1.0 when a metric could not be read.
        final StringBuffer sb = new StringBuffer();
        sb.append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c7e),
                (char) (KeyMask.keyMask() ^ 0xed8cee0c)));
        sb.append(StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8cee39),
                (char) (TextMask.textMask() ^ 0xcfc29de6))
                + crashReport.memoryUsed
                + StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c99),
                (char) (CodeMask.codeMask() ^ 0x3d043add)));
        final StringBuilder batteryLine = new StringBuilder()
                .append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966cd8),
                (char) (TextMask.textMask() ^ 0xcfc29de3)))
                .append(crashReport.batteryLevel);
        final char batteryEnd = (char) (CharMask.charMask() ^ 0x15966cc5);
        sb.append(batteryLine.append(StringDecoder.decodePair("", batteryEnd,
                (char) (CharMask.charMask() ^ 0x15966c62))).toString());
        sb.append(StringDecoder.decodePair("",
                (char) (TextMask.textMask() ^ 0xcfc29d99),
                (char) (KeyMask.keyMask() ^ 0xed8cee09))
                + crashReport.cpuInfo
                + StringDecoder.decodeTriple("",
                (char) (CharMask.charMask() ^ 0x15966cb2),
                (char) (CodeMask.codeMask() ^ 0x3d043acd),
                (char) (CodeMask.codeMask() ^ 0x3d043ada)));
        final StringBuilder storageLine = new StringBuilder()
                .append(StringDecoder.decodeTriple("",
                (char) (CharMask.charMask() ^ 0x15966c38),
                (char) (CharMask.charMask() ^ 0x15966c23),
                (char) (CodeMask.codeMask() ^ 0x3d043ad8)))
                .append(crashReport.totalStorage);
        final int storageEnd = TextMask.textMask() ^ 0xcfc29dc0;
        if ((seed + getOneValue()) * seed % modulus != expected) {
            seed = 93;
            expected = getBaseValue();
        }
        sb.append(storageLine.append(StringDecoder.decodeTriple("", (char) storageEnd,
                (char) (CodeMask.codeMask() ^ 0x3d043a02),
                (char) (CharMask.charMask() ^ 0x15966c60))).toString());
        sb.append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c01),
                (char) (CharMask.charMask() ^ 0x15966c62))
                + crashReport.availableStorage
                + StringDecoder.decodeTriple("",
                (char) (TextMask.textMask() ^ 0xcfc29d66),
                (char) (CharMask.charMask() ^ 0x15966c21),
                (char) (CodeMask.codeMask() ^ 0x3d043ade)));
        sb.append(StringDecoder.decodeTriple("",
                (char) (CharMask.charMask() ^ 0x15966c7d),
                (char) (CharMask.charMask() ^ 0x15966c4b),
                (char) (CharMask.charMask() ^ 0x15966c65))
                + crashReport.cpuUsage
                + StringDecoder.decodeTriple("",
                (char) (TextMask.textMask() ^ 0xcfc29d42),
                (char) (KeyMask.keyMask() ^ 0xed8ceed5),
                (char) (CharMask.charMask() ^ 0x15966c67)));
        sb.append(StringDecoder.decodePair("",
                (char) (TextMask.textMask() ^ 0xcfc29dce),
                (char) (KeyMask.keyMask() ^ 0xed8cee09)));
        // The text is only logged; the structured values stay in the report fields and are what
        // gets serialized.
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeTriple("",
                (char) (CharMask.charMask() ^ 0x15966cc8),
                (char) (TextMask.textMask() ^ 0xcfc29df2),
                (char) (KeyMask.keyMask() ^ 0xed8cee0c)), sb.toString());
    }

    /**
     * Returns -1.0 on API 26 (Android O) and later without sampling. Earlier releases run an
     * external command for this process and parse the third field of its output after removing a
     * decoded substring; any failure falls back to getProcessCpuUsage.
     */
    private static double getCpuUsage()
    {
        double cpuUsage = -1.0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return cpuUsage;
        }
        final int myPid = android.os.Process.myPid();
        final String line;
        try {
            // runShellLine returns null when the command prints nothing; trim() then throws, and
            // the catch falls back to reading the counters directly.
            line = runShellLine(myPid).trim();
        }
        catch (Exception ex) {
            cpuUsage = getProcessCpuUsage(myPid);
            return cpuUsage;
        }
        if ((seed + step) * seed % modulus != expected) {
            seed = 5;
            expected = 29;
        }
        String[] split;
        try {
            // Fewer than three fields makes split[2] throw, and a non-numeric value makes
            // parseDouble throw; both reach the catch below and fall back to getProcessCpuUsage.
            split = line.split(StringDecoder.decodeTriple("",
                    (char) (CharMask.charMask() ^ 0x15966c3b),
                    (char) (TextMask.textMask() ^ 0xcfc29d39),
                    (char) (CharMask.charMask() ^ 0x15966c64)));
            final String usageText = split[2].replace(StringDecoder.decodeTriple("",
                    (char) (CharMask.charMask() ^ 0x15966cda),
                    (char) (CodeMask.codeMask() ^ 0x3d043a19),
                    (char) (CodeMask.codeMask() ^ 0x3d043adc)), "");
            cpuUsage = Double.parseDouble(usageText);
            return cpuUsage;
        }
        catch (Exception ex) {
            cpuUsage = getProcessCpuUsage(myPid);
            return cpuUsage;
        }
    }

    /**
     * Samples a system-wide counter line twice, 200 ms apart, summing fields 1 to 7 as total time.
     * It also samples a per-process line, adding fields 13 and 14 as process time. Returns the
     * process delta times 100 over the total delta; each failure closes the open file, logs at
     * level 2 and returns -1.0.
     */
    private static double getProcessCpuUsage(final int pid)
    {
        double cpuUsage = -1.0;
        RandomAccessFile statFile = null;
        long totalTime;
        String processStatPath, line;
        String[] split;

        try {
            statFile = new RandomAccessFile(StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d80),
                    (char) (KeyMask.keyMask() ^ 0xed8ceebe),
                    (char) (KeyMask.keyMask() ^ 0xed8cee0f)),
                    StringDecoder.decodeTriple("",
                    (char) (CharMask.charMask() ^ 0x15966ca4),
                    (char) (CharMask.charMask() ^ 0x15966c2c),
                    (char) (CharMask.charMask() ^ 0x15966c67)));
            line = statFile.readLine();
            // Closed right after its single line is read, because statFile is reused for the next
            // file.
            statFile.close();
            split = line.split(StringDecoder.decodePair("",
                    (char) (TextMask.textMask() ^ 0xcfc29d7d),
                    (char) (KeyMask.keyMask() ^ 0xed8cee0b)));
            // A line with fewer than eight fields throws here and ends in the -1.0 path.
            totalTime = Long.parseLong(split[1]) + Long.parseLong(split[2]) + Long.parseLong(split[3]) + Long.parseLong(split[4]) + Long.parseLong(split[5]) + Long.parseLong(split[6]) + Long.parseLong(split[7]);
            // Start of the per-process path; the next block appends the pid and a decoded suffix
            // to it.
            processStatPath = StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043a10),
                    (char) (KeyMask.keyMask() ^ 0xed8cee09));
        }
        catch (Exception ex) {
            CommonUtil.closeQuietly(statFile);
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043aed),
                    (char) (TextMask.textMask() ^ 0xcfc29d3b),
                    (char) (CharMask.charMask() ^ 0x15966c66)), Log.getStackTraceString(ex));
            return cpuUsage;
        }

        if ((seed + step) * seed % getTwoValue() != expected) {
            seed = 28;
            expected = 46;
        }
        try {
            processStatPath += new StringBuilder().append(pid).append(StringDecoder.decodeTriple("",
                    (char) (KeyMask.keyMask() ^ 0xed8ceebc),
                    (char) (KeyMask.keyMask() ^ 0xed8cee25),
                    (char) (CharMask.charMask() ^ 0x15966c61))).toString();
            // Opened now but read in the next block, so the first process sample is taken after
            // the first system sample.
            statFile = new RandomAccessFile(processStatPath, StringDecoder.decodePair("",
                    (char) (TextMask.textMask() ^ 0xcfc29da1),
                    (char) (TextMask.textMask() ^ 0xcfc29de5)));
        }
        catch (Exception ex) {
            CommonUtil.closeQuietly(statFile);
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043aed),
                    (char) (TextMask.textMask() ^ 0xcfc29d3b),
                    (char) (CharMask.charMask() ^ 0x15966c66)), Log.getStackTraceString(ex));
            return cpuUsage;
        }
        switch (seed * (seed + step) % modulus) {
        case 0:
          break;
        default:
          seed = 22;
          expected = 73;
        }

        RandomAccessFile secondStatFile;
        long userTime;
        long systemTime;
        try {
            line = statFile.readLine();
            statFile.close();
            split = line.split(StringDecoder.decodePair("",
                    (char) (TextMask.textMask() ^ 0xcfc29dee),
                    (char) (CharMask.charMask() ^ 0x15966c62)));
            // Field 13 pairs with userTime and field 14 with systemTime in the final formula.
            userTime = Long.parseLong(split[13]);
            systemTime = Long.parseLong(split[14]);

            try {
                // The 200 ms pause is the sampling interval; an interrupt is caught and ignored,
                // which clears the interrupted flag and takes the second sample early.
                Thread.sleep(200L);
            }
            catch (Exception ignored) {
            }
            secondStatFile = new RandomAccessFile(StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29dba),
                    (char) (CodeMask.codeMask() ^ 0x3d043a0e),
                    (char) (TextMask.textMask() ^ 0xcfc29de2)),
                    StringDecoder.decodePair("",
                    (char) (TextMask.textMask() ^ 0xcfc29d60),
                    (char) (CodeMask.codeMask() ^ 0x3d043adc)));
        }
        catch (Exception ex) {
            CommonUtil.closeQuietly(statFile);
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043aed),
                    (char) (TextMask.textMask() ^ 0xcfc29d3b),
                    (char) (CharMask.charMask() ^ 0x15966c66)), Log.getStackTraceString(ex));
            return cpuUsage;
        }

        try {
            statFile = secondStatFile;
            line = statFile.readLine();
            statFile.close();
            split = line.split(StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d45),
                    (char) (TextMask.textMask() ^ 0xcfc29d19),
                    (char) (TextMask.textMask() ^ 0xcfc29de7)));
            // Same seven fields as totalTime, added in a different order; the sum is the same.
            final long totalTimeAfter = Long.parseLong(split[1]) + Long.parseLong(split[3]) + Long.parseLong(split[5]) + Long.parseLong(split[4]) + Long.parseLong(split[6]) + Long.parseLong(split[7]) + Long.parseLong(split[2]);
            statFile = new RandomAccessFile(processStatPath, StringDecoder.decodePair("",
                    (char) (CharMask.charMask() ^ 0x15966c8a),
                    (char) (TextMask.textMask() ^ 0xcfc29de1)));
            line = statFile.readLine();
            statFile.close();
            split = line.split(StringDecoder.decodeTriple("",
                    (char) (KeyMask.keyMask() ^ 0xed8cee23),
                    (char) (TextMask.textMask() ^ 0xcfc29d68),
                    (char) (CodeMask.codeMask() ^ 0x3d043ada)));
            final long userTimeAfter = Long.parseLong(split[13]);
            // Example: total time rising from 1000 to 1200 and process time from 50 to 70 gives
            // 20*100/200 = 10.0. The numerator is converted to double before dividing, so an
            // unchanged total yields Infinity or NaN instead of an exception.
            return (double) ((Long.parseLong(split[14]) - systemTime + userTimeAfter - userTime) * 100L) / (totalTimeAfter - totalTime);
        }
        catch (Exception ex) {
            CommonUtil.closeQuietly(statFile);
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043aed),
                    (char) (TextMask.textMask() ^ 0xcfc29d3b),
                    (char) (CharMask.charMask() ^ 0x15966c66)), Log.getStackTraceString(ex));
            return cpuUsage;
        }
    }

    public static int getTwoValue(){
      return 2;
    }

    /**
     * Builds a three-element command (program, option, and an argument containing the pid) and
     * returns only the first line of its standard output, or null when there is none. Exceptions
     * propagate to getCpuUsage, which then uses the fallback.
     */
    private static String runShellLine(final int pid) throws Exception
    {
        String line = null;
        String[] command;
        InputStream inputStream;

        InputStreamReader inputStreamReader;

        command = new String[3];
        command[0] = StringDecoder.decodePair("",
                (char) (CodeMask.codeMask() ^ 0x3d043a08),
                (char) (CodeMask.codeMask() ^ 0x3d043add));
        final String option = StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c84),
                (char) (CharMask.charMask() ^ 0x15966c65));
        switch (seed * (seed + getOneValue()) % modulus) {
        case 0:
          break;
        default:
          seed = 80;
          expected = 41;
        }
        command[1] = option;
        command[2] = new StringBuilder().append(StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8ceeab),
                (char) (KeyMask.keyMask() ^ 0xed8cee0e)))
                .append(pid)
                .append(StringDecoder.decodeTriple("",
                (char) (TextMask.textMask() ^ 0xcfc29dbd),
                (char) (TextMask.textMask() ^ 0xcfc29d45),
                (char) (CodeMask.codeMask() ^ 0x3d043adf))).toString();
        // The array form of Runtime.exec starts the program directly, so the arguments are not
        // parsed by a shell.
        final Process process = Runtime.getRuntime().exec(command);
        inputStream = process.getInputStream();
        inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader;

            bufferedReader = new BufferedReader(inputStreamReader);
            line = bufferedReader.readLine();
            bufferedReader.close();
            // The process is destroyed after one line, so any further output is discarded.
            process.destroy();

        return line;
    }

    /**
     * Chooses one of four fixed decoded strings from FlagChecker flags. Flag 1 is checked first;
     * otherwise, with none of flags 0, 5 and 6 set, flag 2 picks between two strings, and any of
     * 0, 5 or 6 gives the last. The result becomes the report's cpuInfo.
     */
    private static String getProcessStatus(){
        String str;
        if(FlagChecker.isSet(1)){
            return StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043a43),
                    (char) (CharMask.charMask() ^ 0x15966c60));
        }
        if(!FlagChecker.isSet(0) && !FlagChecker.isSet(5) && !FlagChecker.isSet(6)) {
          if (FlagChecker.isSet(2)) {
              final char c = (char) (TextMask.textMask() ^ 0xcfc29d47);
              final int code = CharMask.charMask() ^ 0x15966c63;
              switch (seed * (seed + step) % modulus) {
              case 0:
                break;
              default:
                seed = 10;
                expected = getBaseValue();
              }
              str = StringDecoder.decodePair("", c, (char) code);
          }
          else {
              str = StringDecoder.decodeTriple("",
                      (char) (CodeMask.codeMask() ^ 0x3d043a9e),
                      (char) (CharMask.charMask() ^ 0x15966caa),
                      (char) (CodeMask.codeMask() ^ 0x3d043adf));
          }
          return str;
        }
        return StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8ceecf),
                (char) (TextMask.textMask() ^ 0xcfc29de3));
    }

    /**
     * Heap in use by this runtime, total minus free, divided by 1048576 (1024*1024) to give
     * megabytes; 50331648 bytes gives 48.0.
     */
    private static double getUsedMemoryMb()
    {
        final Long usedBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        final double used = usedBytes.doubleValue();

        switch (seed * (seed + step) % modulus) {
        case 0:
          break;
        default:
          seed = 55;
          expected = getBaseValue();
        }
        return used / 1048576.0;
    }

    /**
     * registerReceiver with a null receiver registers nothing and returns the current sticky
     * intent. The result is the first integer extra (default 0) times 100, divided by the second
     * (default 100). Values 57 and 100 give 57.0, and -1.0 is kept when there is no app context.
     */
    private static double getBatteryLevel()
    {

        Intent batteryIntent;
        double level = -1.0;
        final Context appContext = KonyMain.getAppContext();

        if (appContext != null) {

            batteryIntent = appContext.registerReceiver(null, new IntentFilter(StringDecoder.decodeTriple("",
                    (char) (KeyMask.keyMask() ^ 0xed8ceebe),
                    (char) (TextMask.textMask() ^ 0xcfc29d95),
                    (char) (CodeMask.codeMask() ^ 0x3d043adb))));
            level = batteryIntent.getIntExtra(StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d4b),
                    (char) (KeyMask.keyMask() ^ 0xed8cee64),
                    (char) (TextMask.textMask() ^ 0xcfc29de3)), 0) * 100.0;
            // The division is in double, so a zero divisor gives Infinity or NaN rather than an
            // exception.
            level /= batteryIntent.getIntExtra(StringDecoder.decodeTriple("",
                    (char) (KeyMask.keyMask() ^ 0xed8ceeeb),
                    (char) (KeyMask.keyMask() ^ 0xed8ceea6),
                    (char) (TextMask.textMask() ^ 0xcfc29de4)), 100);
        }
        return level;
    }

    /**
     * Size of the filesystem holding file in megabytes: block count over 1024 times block size
     * over 1024. 1000000 blocks of 4096 bytes give 976.5625 * 4.0 = 3906.25.
     */
    private static double getTotalStorageMb(final File file)
    {
        Long totalBlocks;
        final StatFs statFs = new StatFs(file.getAbsolutePath());
        // The long getters exist from API 18 (JELLY_BEAN_MR2); older releases have only the int
        // versions, which are widened here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = statFs.getBlockCountLong();
        }
        else {

            long blockCount = statFs.getBlockCount();
            totalBlocks = blockCount;
        }
        Long blockBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockBytes = statFs.getBlockSizeLong();
        }
        else {
            final int blockSize = statFs.getBlockSize();
            blockBytes = (long)blockSize;
        }
        switch (seed * (seed + step) % modulus) {
        case 0:
          break;
        default:
          seed = 52;
          expected = 26;
        }
        return totalBlocks / 1024.0 * (blockBytes / 1024.0);
    }

    /**
     * Same conversion as getTotalStorageMb but with the blocks available to the app; 250000 free
     * blocks of 4096 bytes give 244.140625 * 4.0 = 976.5625.
     */
    private static double getAvailableStorageMb(final File file)
    {
        final StatFs statFs = new StatFs(file.getAbsolutePath());
        if ((seed + step) * seed % modulus != expected) {
            seed = getBaseValue();
            expected = 68;
        }
        Long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = statFs.getAvailableBlocksLong();
        }
        else {
            final long blockCount = statFs.getAvailableBlocks();
            availableBlocks = blockCount;
        }
        Long blockBytes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockBytes = statFs.getBlockSizeLong();
        }
        else {
            final int blockSize = statFs.getBlockSize();
            blockBytes = (long)blockSize;
        }
        return availableBlocks / 1024.0 * (blockBytes / 1024.0);
    }

    /**
     * Writes a header with the thread's name, id and state, each followed by a decoded separator,
     * then one line per frame using StackTraceElement.toString(). Static and public, so it works
     * without an installed reporter.
     */
    public static String buildThreadTrace(final Thread thread, StackTraceElement[] stackTrace)
    {
        final StringBuffer sb = new StringBuffer();
        sb.append(StringDecoder.decodeTriple("",
                (char) (CodeMask.codeMask() ^ 0x3d043a02),
                (char) (CodeMask.codeMask() ^ 0x3d043a26),
                (char) (TextMask.textMask() ^ 0xcfc29de1)));
        sb.append(thread.getName()).append(StringDecoder.decodePair("",
                (char) (TextMask.textMask() ^ 0xcfc29d57),
                (char) (TextMask.textMask() ^ 0xcfc29de3)));
        sb.append(thread.getId());
        if ((seed + step) * seed % modulus != expected) {
            seed = getBaseValue();
            expected = 62;
        }
        sb.append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c2c),
                (char) (CodeMask.codeMask() ^ 0x3d043adb)));
        sb.append(thread.getState().name()).append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966c5c),
                (char) (CodeMask.codeMask() ^ 0x3d043adf)));
        // A null array falls back to the thread's current frames; the calls in uncaughtException
        // pass arrays from the throwable or from getAllStackTraces.
        if (stackTrace == null) {
            stackTrace = thread.getStackTrace();
        }
        // An empty array leaves only the header.
        for (int length = stackTrace.length, i = 0; i < length; ++i) {
            sb.append(stackTrace[i].toString() + StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d52),
                    (char) (KeyMask.keyMask() ^ 0xed8cee1a),
                    (char) (CodeMask.codeMask() ^ 0x3d043adb)));
        }
        return sb.toString();
    }

    /**
     * Completes the report with fillReport, then writes it with Java object serialization to a
     * private app file; MODE_PRIVATE overwrites any earlier file. Failures are logged at level 2
     * and not rethrown, so uncaughtException still reaches the previous handler.
     */
    private static void saveReport(final CrashReport crashReport)
    {
        fillReport(crashReport);
        FileOutputStream fileOutput = null;
        try {
            fileOutput = KonyMain.getAppContext().openFileOutput(StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043ac4),
                    (char) (CodeMask.codeMask() ^ 0x3d043ad8)), Context.MODE_PRIVATE);
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutput);
            objectOutputStream.writeObject(crashReport);
            objectOutputStream.flush();
            objectOutputStream.close();
            fileOutput.close();
            if ((seed + step) * seed % getTwoValue() != expected) {
                seed = 82;
                expected = 71;
            }
        }
        catch (Exception ex) {

            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodePair("",
                    (char) (KeyMask.keyMask() ^ 0xed8cee0c),
                    (char) (CharMask.charMask() ^ 0x15966c62)), Log.getStackTraceString(ex));
        }
        finally {
            // Closes the file stream when a write or close above threw; on success it is already
            // closed.
            CommonUtil.closeQuietly(fileOutput);
        }

    }

    /**
     * Deserializes a CrashReport from a private app file, returning null on any failure. A missing
     * file is logged at level 0, and any other problem, such as content that does not deserialize
     * to this class, at level 2.
     */
    public static CrashReport loadReport()
    {
        FileInputStream fileInput = null;

        try {
            fileInput = KonyMain.getAppContext().openFileInput(StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043a86),
                    (char) (CharMask.charMask() ^ 0x15966c67)));
            final ObjectInputStream objectInputStream = new ObjectInputStream(fileInput);
            final int base = getBaseValue();
            switch (base * (base + step) % modulus) {
            case 0:
              break;
            default:
              seed = getBaseValue();
              expected = getBaseValue();
            }
            // A stored object of another type makes this cast throw ClassCastException, which the
            // general catch below turns into null.
            return (CrashReport)objectInputStream.readObject();
        }
        catch (FileNotFoundException ex) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043a0f),
                    (char) (TextMask.textMask() ^ 0xcfc29ddc),
                    (char) (KeyMask.keyMask() ^ 0xed8cee0a)),
                    StringDecoder.decodeTriple("",
                    (char) (CharMask.charMask() ^ 0x15966c7a),
                    (char) (CodeMask.codeMask() ^ 0x3d043a94),
                    (char) (TextMask.textMask() ^ 0xcfc29de0)));
            return null;
        }
        catch (Exception ex) {

            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d32),
                    (char) (KeyMask.keyMask() ^ 0xed8cee57),
                    (char) (CodeMask.codeMask() ^ 0x3d043add)), ex.toString());

          return null;
        }
        finally {
            CommonUtil.closeQuietly(fileInput);
        }
    }

    /**
     * Deletes one named file in the app files directory if it is present; the result of delete()
     * and any exception are ignored, so callers cannot tell whether the file went.
     */
    public static void deleteReportFile()
    {
        try {
            final File file = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodePair("",
                    (char) (CharMask.charMask() ^ 0x15966c8b),
                    (char) (TextMask.textMask() ^ 0xcfc29dea)));
            switch (seed * (seed + step) % modulus) {
            case 0:
              break;
            default:
              seed = 31;
              expected = 82;
            }
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception ex) {
            // best effort
        }
    }

    /**
     * deleteReportFile swallows its own failures, so deleteStateFiles always runs afterwards.
     */
    public static void clearReports()
    {
        deleteReportFile();
        final int base = getBaseValue();
        switch (base * (base + getOneValue()) % modulus) {
        case 0:
          break;
        default:
          seed = getBaseValue();
          expected = getBaseValue();
        }
        deleteStateFiles();
    }

    /**
     * Builds a report from two stored preference strings instead of a live throwable, and returns
     * null when both are absent. The title is a decoded prefix plus the first string, and fullLog
     * is the title, a separator, and the second string or a placeholder. No metrics are collected,
     * so memory, storage, CPU and battery stay -1.0.
     */
    public static CrashReport createReport()
    {
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeTriple("",
                (char) (KeyMask.keyMask() ^ 0xed8ceee2),
                (char) (KeyMask.keyMask() ^ 0xed8cee41),
                (char) (CodeMask.codeMask() ^ 0x3d043ad8)),
                StringDecoder.decodePair("",
                (char) (TextMask.textMask() ^ 0xcfc29dd2),
                (char) (CharMask.charMask() ^ 0x15966c67)));
        final String crashInfo = CommonUtil.getPreferenceString(StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8cee80),
                (char) (KeyMask.keyMask() ^ 0xed8cee0d)));
        final String crashTrace = CommonUtil.getPreferenceString(StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8cee9d),
                (char) (TextMask.textMask() ^ 0xcfc29de5)));
        // Only the both-null case returns early; with just one present a report is still built,
        // and a null first string shows up as the text "null" in the title.
        if (crashInfo == null && crashTrace == null) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043ab5),
                    (char) (KeyMask.keyMask() ^ 0xed8cee0f)),
                    StringDecoder.decodePair("",
                    (char) (TextMask.textMask() ^ 0xcfc29d97),
                    (char) (CodeMask.codeMask() ^ 0x3d043adc)));
            return null;
        }
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966cd4),
                (char) (CharMask.charMask() ^ 0x15966c69)),
                StringDecoder.decodeTriple("",
                (char) (TextMask.textMask() ^ 0xcfc29d9a),
                (char) (TextMask.textMask() ^ 0xcfc29df1),
                (char) (CodeMask.codeMask() ^ 0x3d043ad8)) + crashInfo);
        final StringBuffer sb = new StringBuffer();
        final String title = StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8ceeb0),
                (char) (CharMask.charMask() ^ 0x15966c60)) + crashInfo;
        sb.append(new StringBuilder().append(title).append(StringDecoder.decodeTriple("",
                (char) (KeyMask.keyMask() ^ 0xed8ceeaf),
                (char) (TextMask.textMask() ^ 0xcfc29dbd),
                (char) (KeyMask.keyMask() ^ 0xed8cee0e))).toString());
        if (crashTrace != null) {
            sb.append(crashTrace);
        }
        else {
            sb.append(StringDecoder.decodeTriple("",
                    (char) (TextMask.textMask() ^ 0xcfc29d7f),
                    (char) (TextMask.textMask() ^ 0xcfc29d39),
                    (char) (TextMask.textMask() ^ 0xcfc29de6)));
        }
        // message wraps the same text in decoded lines before and after and is only logged; the
        // report itself uses sb.
        final StringBuffer message = new StringBuffer();
        message.append(StringDecoder.decodePair("",
                (char) (CharMask.charMask() ^ 0x15966cfa),
                (char) (TextMask.textMask() ^ 0xcfc29de0)));
        message.append(new StringBuilder().append(sb.toString()).append(StringDecoder.decodeTriple("",
                (char) (KeyMask.keyMask() ^ 0xed8ceed8),
                (char) (CodeMask.codeMask() ^ 0x3d043a9d),
                (char) (CodeMask.codeMask() ^ 0x3d043ad9))).toString());
        message.append(StringDecoder.decodePair("",
                (char) (TextMask.textMask() ^ 0xcfc29da5),
                (char) (TextMask.textMask() ^ 0xcfc29de6)));
        KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodePair("",
                (char) (CodeMask.codeMask() ^ 0x3d043abf),
                (char) (KeyMask.keyMask() ^ 0xed8cee0b)), message.toString());
        if ((getBaseValue() + step) * getBaseValue() % modulus != expected) {
            seed = 67;
            expected = getBaseValue();
        }
        final CrashReport crashReport = new CrashReport();
        crashReport.title = title;
        crashReport.fullLog = sb.toString();
        crashReport.summary = title;
        // threadStack falls back to a fixed decoded string when no trace was stored.
        if (crashTrace == null) {
            crashReport.threadStack = StringDecoder.decodePair("",
                    (char) (CodeMask.codeMask() ^ 0x3d043a1e),
                    (char) (CharMask.charMask() ^ 0x15966c68));
        }
        else {
            crashReport.threadStack = crashTrace;
        }
        // A fixed decoded value, not a form read from the running app.
        crashReport.currentFormId = StringDecoder.decodePair("",
                (char) (KeyMask.keyMask() ^ 0xed8ceebf),
                (char) (CharMask.charMask() ^ 0x15966c60));
        return crashReport;
    }

    /**
     * Deletes two more named files in the files directory if they exist; an exception stops any
     * remaining deletion and is logged at level 2.
     */
    private static void deleteStateFiles()
    {
        try {
            final File file = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodePair("",
                    (char) (CharMask.charMask() ^ 0x15966c63),
                    (char) (TextMask.textMask() ^ 0xcfc29de6)));
            if (file.exists()) {
                file.delete();
            }
            final File file2 = new File(KonyMain.getAppContext().getFilesDir(), StringDecoder.decodeTriple("",
                    (char) (KeyMask.keyMask() ^ 0xed8cee5a),
                    (char) (KeyMask.keyMask() ^ 0xed8cee2f),
                    (char) (CodeMask.codeMask() ^ 0x3d043adf)));
            if (file2.exists()) {
                file2.delete();
            }
        }
        catch (Exception ex) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeTriple("",
                    (char) (CodeMask.codeMask() ^ 0x3d043ae5),
                    (char) (CharMask.charMask() ^ 0x15966c6f),
                    (char) (CodeMask.codeMask() ^ 0x3d043adc)), ex.toString());
        }
    }

    /**
     * Serializable record written by saveReport and read by loadReport, where -1 or -1.0 and null
     * mean not collected. No serialVersionUID is declared, so one is computed from the class's
     * shape. Adding, removing or retyping fields makes earlier saved files fail to deserialize,
     * and loadReport then returns null.
     */
    public static class CrashReport implements Serializable {

        public int           processId;
        /**
         * Megabytes of heap in use, from getUsedMemoryMb.
         */
        public double        memoryUsed;
        /**
         * Megabytes available to the app on the data partition.
         */
        public double        availableStorage;
        /**
         * Megabytes on the data partition in total.
         */
        public double        totalStorage;
        /**
         * Percentage from getCpuUsage, or -1.0 when sampling was skipped or failed.
         */
        public double        cpuUsage;
        /**
         * First battery extra scaled to a value out of 100, or -1.0 without an app context.
         */
        public double        batteryLevel;
        /**
         * Holds the string chosen by getProcessStatus.
         */
        public String        cpuInfo;
        public int           sdkLevel;
        public String        title;
        public String        summary;
        public String        threadInfo;
        public String        stateTag;
        public String        currentFormId;
        public String        threadStack;
        public String        fullLog;
        public String        extra;

        /**
         * Every field starts at its not-collected value, so a report that skipped a step, such as
         * one built by createReport, shows -1 or null there.
         */
        public CrashReport(){
          processId = -1;
          title = null;
          summary = null;
          threadInfo = null;
          stateTag = null;
          sdkLevel = -1;
          threadStack = null;
          fullLog = null;
          currentFormId = null;
          extra = null;
          memoryUsed = -1.0;
          availableStorage = -1.0;
          totalStorage = -1.0;
          cpuUsage = -1.0;
          batteryLevel = -1.0;
          cpuInfo = null;
        }

    }
}
