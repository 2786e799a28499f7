/*
 * Exposes a script-callable library whose execute method sends one function name to
 * deleteCachedMedia, which deletes the file or media-store entry behind a URI carried in a
 * RawBytes argument. execute logs every call and unwraps the argument when the first element is a
 * UiController. deleteCachedMedia branches on the URI scheme. One scheme deletes a file by its
 * path, or from the app cache directory together with a companion file. Another reads the numeric
 * media id, can delete the backing file found through a query, and then deletes the row from the
 * external video or image collection. The namespace, function name, schemes, column names and log
 * texts are all built at runtime by StringDecoder from chars taken from the CharKeyProvider
 * classes, so the result may depend on the order of the nextInt calls if those providers keep
 * state.
 */
package velrabex;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;

import java.io.File;

import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.CharKeyProviderThree;
import app.bridge.CharKeyProviderTwo;
import app.bridge.StringDecoder;
import app.bridge.UiController;

/**
 * JS library that deletes the file or media entry referenced by a RawBytes URI.
 */

public class DelegateLibrary extends JSLibrary {

    /**
     * Static fields initialize in textual order (firstKey, then secondKey, then keyList), so their
     * provider calls happen once, at class load, in that order.
     */
    public static final String firstKey = StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aa9), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee75), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0));

    public static final String secondKey = StringDecoder.decodeB("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc2), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec4), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));

    @Override
    public String getNameSpace() {
        // Nothing is cached, so each call to getNameSpace calls the providers again and decodes
        // the name anew.
        final char nameSpaceK1 = (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a16);
        final char nameSpaceK4 = (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63);
        return StringDecoder.decodeA("", nameSpaceK1, nameSpaceK4);
    }

    /**
     * Holds a single entry, one two-character decode made at class load.
     */
    public static final String[] keyList = {
                StringDecoder.decodeA("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c27), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9))
    };

    /**
     * Returns null for every function name; only the one name matched below does any work.
     */
    @Override
    public final Object[] execute(final String func, final Object[] args) {

        // These five chars build the log tag and the message prefix; the incoming func is appended
        // to that prefix and logged at level 1.
        char logEKL2K2 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee57);
        char logEKL2K4 = (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66);
        char logEKL3K1 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceebf);
        char logEKL3K2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d71);
        char logEKL3K3 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a);
        KonyApplication.getKonyLoggerInstance()
                .log
                        (1, StringDecoder.decodeA("", logEKL2K2, logEKL2K4), StringDecoder.decodeB("", logEKL3K1, logEKL3K2, logEKL3K3) + func);

        // intern() and == compare identity, so a match needs decodeA to return the same String
        // instance as the interned func.
        if (func.intern() == StringDecoder.decodeA("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a87), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60))) {
            Object[] filePlusBuffer = null;
            // A call such as [controller, raw] is reduced to [raw]. Any other shape, including a
            // UiController with no second element, is passed on as is, so args[0] must then be the
            // RawBytes.
            if(args.length > 1 && args[0] instanceof UiController) {
                filePlusBuffer = new Object[1];
                filePlusBuffer[0] = args[1];
            }
            else{
                filePlusBuffer = args;
            }
            deleteCachedMedia(filePlusBuffer);
        }
        return null;
    }

    private void deleteCachedMedia(Object[] filePlusBuffer) {
        // Returns with no logging and without clearing anything for null, empty or nil input.
        if (filePlusBuffer == null || filePlusBuffer.length == 0 || filePlusBuffer[0] == LuaNil.nil)
            return;

        // A first element that is not a RawBytes throws ClassCastException here.
        RawBytes rawBytes = (RawBytes) filePlusBuffer[0];
        // Only URI content is deleted; other content types only reach the log at the end, and the
        // buffer is still cleared.
        if (rawBytes.getContentType() == RawBytes.CONTENT_URI) {
            Uri uri = (Uri) rawBytes.getUri();
            long mediaId = 0;
            ContentResolver contentResolver = null;
            // equals is called on the decoded text, so a URI with a null scheme fails the check
            // instead of throwing.
            if (StringDecoder.decodeB("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c05), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceef6), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)).equals(uri.getScheme())) {
                // When the full URI text contains this marker, the path is used as an absolute
                // file path, and the result of delete is ignored.
                if (uri.toString().contains(StringDecoder.decodeA("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c25), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07)))) {
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    char logEKLK2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dfb);
                    char logEKLK4 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06);
                    char logEKLM1 = (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc3);
                    char logEKLM2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3);
                    KonyApplication.getKonyLoggerInstance()
                            .log
                                    (3, StringDecoder.decodeA("", logEKLK2, logEKLK4), StringDecoder.decodeA("", logEKLM1, logEKLM2));
                } else {
                    // Only the last path segment is kept and resolved against the cache directory,
                    // so any directories in the URI are dropped.
                    File cacheDir = KonyMain.getAppContext().getCacheDir();
                    File file = new File(cacheDir, uri.getLastPathSegment());
                    // The companion file is looked for only if the main file existed and its
                    // delete succeeded.
                    if (file.exists() && file.delete()) {
                        // also delete the companion file whose name has a marker inserted before the separator
                        String fileName = uri.getLastPathSegment();
                        // The companion name puts a decoded marker before the first separator. For
                        // a name of length 10 with the separator at index 4, the result is
                        // substring(0,4) + marker + substring(4,10).
                        int dot = fileName.indexOf(StringDecoder.decodeB("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceee9), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d7c), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2)));
                        String companionName = fileName.substring(0, dot) + StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a42), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8b), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4)) + fileName.substring(dot, fileName.length());
                        File companionFile = new File(cacheDir, companionName);
                        if (companionFile.exists()) {
                            companionFile.delete();
                        }
                    }
                    char logEKLK2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d16);
                    char logEKLK4 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29da2);
                    char logEKLM1 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6);
                    char logEKLM2 = (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a34);
                    char logEKLM3 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee00);
                    char logEKLM4 = (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb);
                    KonyApplication.getKonyLoggerInstance()
                            .log
                                    (3, StringDecoder.decodeB("", logEKLK2, logEKLK4, logEKLM1), StringDecoder.decodeB("", logEKLM2, logEKLM3, logEKLM4));
                }
            } else if (StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043abc), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d52), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade)).equals(uri.getScheme())) {
                // Reads the trailing path segment of the URI as the numeric id used to build the
                // URI passed to delete below.
                mediaId = ContentUris.parseId(uri);
                contentResolver = KonyMain.getAppContext().getContentResolver();
                Cursor cursor = null;
                // The marker test picks video handling: query one column for the stored file path
                // before the row is removed.
                if (uri.toString().contains(StringDecoder.decodeB("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d7d), (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce6), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65)))) {
                    cursor = contentResolver.query(uri, new String[]{StringDecoder.decodeB("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee91), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6))}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(StringDecoder.decodeB("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c80), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec1), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65))));
                        // The cursor is closed right after the path is read, before the file is
                        // deleted.
                        cursor.close();
                        if (filePath != null) {
                            File mediaFile = new File(filePath);
                            if (mediaFile.exists()) {
                                mediaFile.delete();
                            }
                        }
                    } else if (cursor != null) {
                        // Also closes a cursor that has no rows, so it is closed on both branches.
                        cursor.close();
                    }
                    // Rebuilds the URI on the external video collection, so id 42 gives that
                    // collection's URI with "/42" appended. The original authority is not used for
                    // the delete.
                    uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaId + "");
                } else {
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId + "");
                }
                // Removes the media-store row for the rebuilt URI; the count of deleted rows is
                // ignored.
                contentResolver.delete(uri, null, null);
                char logEKLK2 = (char) (CharKeyProviderFour.nextInt() ^ 0x15966c7d);
                char logEKLK4 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2);
                char logEKLM1 = (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeff);
                char logEKLM2 = (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5);
                KonyApplication.getKonyLoggerInstance()
                        .log
                                (3, StringDecoder.decodeA("", logEKLK2, logEKLK4), StringDecoder.decodeA("", logEKLM1, logEKLM2));
            }
        } else {
            // Content that is not a URI is only logged at level 3.
            char logEKLK2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d94);
            char logEKLK4 = (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0e);
            char logEKLM1 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2);
            char logEKLM2 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d81);
            char logEKLM3 = (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4);
            KonyApplication.getKonyLoggerInstance()
                    .log
                            (3, StringDecoder.decodeB("", logEKLK2, logEKLK4, logEKLM1), StringDecoder.decodeA("", logEKLM2, logEKLM3));
        }
        // Reached after every content type and every URI scheme, including schemes that match
        // neither check, but never after the early return above.
        rawBytes.clear();
    }
}
