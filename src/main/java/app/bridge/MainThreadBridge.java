/*
 * Runs UI-thread Android operations on behalf of a calling thread and blocks that caller until
 * each one finishes: a back-key press, a change of requested screen orientation, saving a widget
 * image to a file, and capturing a widget image as a returned value. Every public operation
 * follows the same order: take monitorLock, post a Runnable through KonyMain.runOnMainThread, then
 * wait on monitorLock until the Runnable, locking the same object through getLock, calls notify.
 * Results travel back from the UI thread through one-element arrays written inside the Runnable
 * and read after the wait returns. Failures before or during posting become LuaError with code
 * 200, except in captureWidget, which only prints them.
 */
package app.bridge;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainThreadBridge {

    /**
     * Values checked by getLock; with these starting values its test holds and none of them is
     * changed.
     */
    public static int stateA = 0x55;
    public static int stateB = 0x00;
    public static int stateC = 0x01;
    public static int stateD = 2;

    // Decoded at class load and not read afterwards.
    private static final String LABEL = StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AA0), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE7));

    /**
     * Shared by all four operations, so at most one of them can be waiting on a posted Runnable at
     * a time.
     */
    private static final Object monitorLock = new Object();

    // Each public method posts its work to the UI thread and waits on monitorLock until the runnable notifies.
    public static void pressBackKey() {
        try {
            synchronized (monitorLock) {

                // The Runnable's synchronized block cannot start until wait below releases
                // monitorLock, because this thread still holds it; the notify therefore cannot
                // fire before the caller is waiting.
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (getLock()) {
                            // A DOWN event followed by an UP event for KEYCODE_BACK is sent to the
                            // current activity, as a physical back press would be.
                            KonyMain.getActContext().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            KonyMain.getActContext().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                            getLock().notify();
                        }
                    }
                });
                // There is no timeout, so the caller stays blocked until notify runs.
                monitorLock.wait();
            }
        } catch (InterruptedException i) {
            // An interrupted wait is printed and the method returns normally, without knowing
            // whether the key events were sent.
            i.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any other exception, such as one from posting the Runnable, is rethrown to the
            // caller as a LuaError with code 200 and the exception text.
            throw new LuaError(200, StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043ACD), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DEB)), exception.toString());
        }
    }

    public static void setScreenOrientation(final int orientation) {
        try {
            synchronized (monitorLock) {

                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (getLock()) {
                            // Only 1 selects landscape; 0 and every other value, for example 5 or
                            // -1, select portrait.
                            switch (orientation) {
                                case 0:
                                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    break;
                                case 1:
                                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    break;
                                default:
                                    KonyMain.getActContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            getLock().notify();
                        }
                    }
                });
                monitorLock.wait();
            }
        } catch (InterruptedException i) {
            i.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new LuaError(200, StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AA6), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DD4), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)), exception.toString());
        }
    }


    public static void saveWidgetSnapshot(final Object[] parameters) {
        // A one-element array because the anonymous Runnable can only capture final locals; it
        // stays false unless the file write reports success.
        final Boolean[] isSnapshotSaved = new Boolean[]{false};

        try {
            synchronized (monitorLock) {

                // A null argument array means the active form is saved; otherwise the widget is
                // looked up from the arguments.
                final LuaWidget snapshotWidget = parameters == null
                        ? ActiveFormHolder.getActiveForm()
                        : ArgConverterHelper.lookupWidget(parameters);

                // This exception is thrown before anything is posted, is caught below and reaches
                // the caller as a LuaError with code 200.
                if (snapshotWidget == null) {
                    throw new Exception(StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AF9), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AD5)));
                }

                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (getLock()) {
                            // The timestamp is taken on the UI thread when the Runnable runs, and
                            // it becomes part of the file name so that later saves get new names.
                            final Date todaysDate = new Date();
                            final SimpleDateFormat currentDateFormat = new SimpleDateFormat(StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A24), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AD9)));
                            final String snapshotTimestamp = currentDateFormat.format(todaysDate);
                            try {
                                final String appIdentifier = ArgConverterHelper.getAppIdentifier(KonyMain.getAppContext());
                                String storagePath = NativeBridge.getStoragePath(new Object[]{});
                                // When no single storage path is given, the first entry of the
                                // path list is used, and an empty or null list ends the attempt.
                                if (storagePath == null) {
                                    Log.d(StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A4A), ((char) (KeyConstantsC.nextInt() ^ 0xCFC29DE2))), StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C21), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c)));
                                    LuaTable storagePaths = NativeBridge.getStoragePaths(new Object[]{});
                                    if (storagePaths == null || storagePaths.size() <= 0) {
                                        // Thrown inside the Runnable, so the Throwable handler
                                        // below logs it and isSnapshotSaved stays false.
                                        throw new Exception(StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AAD), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));
                                    }
                                    storagePath = (String) storagePaths.list.get(0);
                                }

                                // The directory is built from the storage path, a fixed segment,
                                // the app identifier and another fixed segment; the file path
                                // appends the timestamp and a fixed suffix.
                                String saveDirPath = storagePath + StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A23), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966CB2), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADF)) + appIdentifier + StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A58), (char) (RandomGenerator.nextInt() ^ 0xed8cee60), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C67));
                                String snapshotFilePath = saveDirPath + snapshotTimestamp + StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AFC), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AA4), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AD9));

                                File snapshotDirectory = new File(saveDirPath);
                                // Missing parent directories are created before the file is
                                // opened.
                                if (!snapshotDirectory.exists()) {
                                    snapshotDirectory.mkdirs();
                                }

                                RawBytes snapshot = ((WidgetSnapshot) KonyJSVM.createJSObject(StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DC8), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADF)), new Object[]{snapshotWidget})).getRawBytes(1);

                                FileCacheEntry destinationFile = NativeBridge.openFile(snapshotFilePath);
                                // If the file is not available nothing is written and the result
                                // stays false.
                                if (destinationFile.isAvailable()) {
                                    isSnapshotSaved[0] = destinationFile.write(snapshot, true);
                                }
                            } catch (Throwable thrown) {
                                // Any failure in the save is logged at level 2 rather than thrown,
                                // so that notify below is still reached and the caller is not left
                                // waiting.
                                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithTwoKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee79), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE6)), Log.getStackTraceString(thrown));

                            }

                            getLock().notify();
                        }
                    }
                });
                monitorLock.wait();
            }
        } catch (InterruptedException i) {
            i.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new LuaError(200, StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.nextInt() ^ 0xed8cee7e), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966CA0), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C61)), exception.toString());
        }
        // Checked after the lock is released: a failed save, a logged exception or an interrupted
        // wait all leave false here and are reported as a LuaError with code 200.
        if (!isSnapshotSaved[0])
            throw new LuaError(200, StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderTwo.nextInt() ^ 0x15966CFC), (char) (RandomGenerator.nextInt() ^ 0xed8cee07)), StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D5C), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C62)));
    }


    public static Object captureWidget() {

        // The holder starts as null, which is what the caller receives when capture or conversion
        // fails.
        final Object[] capturedResult = new Object[]{null};
        final LuaWidget snapshotWidget = ActiveFormHolder.getActiveForm();
        // With no active form the method returns null at once, without posting anything to the UI
        // thread.
        if (snapshotWidget == null) {
            return null;
        }

        try {
            synchronized (monitorLock) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (getLock()) {
                            try {
                                RawBytes snapshot = ((WidgetSnapshot) KonyJSVM.createJSObject(StringDecryptor.decryptWithThreeKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AD9), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AAB), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADC)), new Object[]{snapshotWidget})).getRawBytes(1);
                                // The captured bytes are converted by LibraryFactory2.convert, and
                                // that converted object is what is returned.
                                capturedResult[0] = LibraryFactory2.convert(new Object[]{snapshot});
                            } catch (Throwable thrown) {
                                // The failure is logged at level 2 and swallowed, so notify still
                                // runs and the caller receives null.
                                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithThreeKeys("", (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C30), (char) (CharKeyProviderTwo.nextInt() ^ 0x15966C16), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE6)), Log.getStackTraceString(thrown));
                            }
                            getLock().notify();
                        }
                    }
                });
                monitorLock.wait();
            }
        } catch (InterruptedException i) {
            i.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capturedResult[0];
    }

    public static Object getLock() {
        // For the starting values, (85 + 1) * 85 = 7310 and 7310 % 2 = 0, which equals stateB, so
        // nothing is reassigned; after a reset to 2 and 2 the test gives 6 % 2 = 0, which differs
        // from 2, and the same reset repeats.
        if (((stateA + stateC) * stateA % stateD) != stateB) {
            stateA = getInitialState();
            stateB = getInitialState();
        }
        // Whatever the state fields hold, the same monitorLock object is returned, so the
        // Runnables always notify the object their callers wait on.
        return monitorLock;
    }

    /**
     * Always returns 2, the value getLock writes into stateA and stateB.
     */
    public static int getInitialState() {
        return 2;
    }

}
