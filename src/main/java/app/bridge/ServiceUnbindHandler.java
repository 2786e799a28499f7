/*
 * Handler on the main looper that reacts to message code 4 by releasing one use of a shared bound
 * service and then passing the message's Bundle to its owner. The release step decrements
 * MessageConfig.bindCount under MessageConfig.lock. It unbinds the connection and clears the
 * shared messenger only when the count reaches zero. Every other code goes to the default Handler
 * behaviour.
 */
package app.bridge;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ServiceUnbindHandler extends Handler {

    public ServiceConnection connection;
    public BundleCallback owner;
    public Context context;

    public ServiceUnbindHandler(
            ServiceConnection connection, BundleCallback owner, Context context) {
        // Tying the handler to the main looper makes handleMessage run on the main thread,
        // whatever thread posts to it.
        super(Looper.getMainLooper());
        this.connection = connection;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case 4: {
                // bindCount counts the current users of the bound service under MessageConfig.lock.
                // Only the one that brings it to zero unbinds and clears the shared messenger.
                synchronized (MessageConfig.lock) {
                    MessageConfig.bindCount--;
                    if (MessageConfig.bindCount == 0) {
                        try {
                            // A throw from unbindService is caught and ignored, so the messenger
                            // is still cleared and the owner is still called.
                            context.unbindService(connection);
                        } catch (Throwable t) {
                            while (true) {
                                if ((4 * (4 + 1)) % 2 != ((0 + 0) * 0) % 1) {
                                    continue;
                                }
                                break;
                            }
                        }
                        MessageConfig.messenger = null;
                    }
                }
                while (true) {
                    if ((4 * (4 + 1)) % 2 != ((0 + 0) * 0) % 1) {
                        continue;
                    }
                    break;
                }
                // Runs outside the lock. m.obj must be a Bundle, or the cast throws.
                owner.onBundleReceived((Bundle) m.obj);
                break;
            }
            default:
                while (true) {
                    if ((4 * (4 + 1)) % 2 != ((0 + 0) * 0) % 1) {
                        continue;
                    }
                    super.handleMessage(m);
                    break;
                }
                return;
        }
    }
}
