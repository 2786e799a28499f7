package app.bridge;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaNil;
import com.solvavo.vmintf.KonyJSVM;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards chooser results to a script callback by posting a message to the Lua handler instead of
 * calling the callback directly.
 */
public class ChooserCallback implements ChooserListener {

    // The class name the chosen files' binary-data objects are created by.
    public static final String RAW_BYTES_CLASS = "voltmx.types.RawBytes";

    public final Function callback;
    public final FileChooser fileChooser;

    public ChooserCallback(FileChooser fileChooser, Function callback) {
        super();
        this.fileChooser = fileChooser;
        this.callback = callback;
    }

    @Override
    public void onFileChosen(boolean status, Uri file, String fileType, int code) {
        // With no callback, the result is dropped and no message is sent.
        if (this.callback != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = this.callback;
            Bundle msgBundle = new Bundle(3);
            // key0 is nil on cancel or failure, but key1 and key2 are still sent.
            if (status && file != null) {//success, user didn't cancel
                msgBundle.putSerializable("key0", KonyJSVM.createJSObject(RAW_BYTES_CLASS, new Object[]{file}));
            } else {//user didn't pick any file or something failed
                msgBundle.putSerializable("key0", LuaNil.nil);
            }
            msgBundle.putSerializable("key1", code);
            msgBundle.putSerializable("key2", fileType);
            msg.setData(msgBundle);
            // The handler runs the message on its own looper thread, not the thread that called
            // this method.
            KonyMain.getLuaHandler().sendMessage(msg);
        }
    }

    @Override
    public void onFilesChosen(boolean status, List<Uri> files, ArrayList<String> uris, int code) {
        if (this.callback != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = this.callback;
            Bundle msgBundle = new Bundle(3);
            // Same three keys as onFileChosen, but key0 wraps the whole list in one object and
            // key2 carries uris.
            if (status && files != null) {//success, user didn't cancel
                msgBundle.putSerializable("key0", KonyJSVM.createJSObject(RAW_BYTES_CLASS, new Object[]{files}));
            } else {//user didn't pick any file or something failed
                msgBundle.putSerializable("key0", LuaNil.nil);
            }
            msgBundle.putSerializable("key1", code);
            msgBundle.putSerializable("key2", uris);
            msg.setData(msgBundle);
            KonyMain.getLuaHandler().sendMessage(msg);
        }
    }
}
