/*
 * Supplies TLS sockets whose trust and client-key setup come from static settings. loadSettings
 * reads a properties stream to pick a trust mode and two logging flags, while loadClientKeyStore
 * or resetKeyManagers set the client key managers. Every socket and cipher-suite request builds a
 * fresh SSLContext through createSslContext, which combines those key managers with the trust
 * managers getTrustManagers picks for the mode: bundled asset certificates, an allow-all manager,
 * or null for the platform defaults. Each created socket then passes through configureSocket,
 * which may narrow its protocols and cipher suites and logs what is enabled. Because trust
 * managers are cached once built as non-null, a mode read later does not replace them, except that
 * MODE_NO_TRUST is checked on every call.
 */
package app.bridge;

import android.os.Build;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.net.KonyAllowAllTrustManager;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class KonySSLSocketFactory extends SSLSocketFactory {

    public static int sequenceA = 46;
    public static int sequenceB = 1;
    public static int sequenceModulus = 2;
    public static int sequenceState = 0;

    private static final String logTag;

    /**
     * Trust modes picked by loadSettings. MODE_UNSET and MODE_NO_TRUST both pass null trust
     * managers to SSLContext.init, which then falls back to the platform's default trust managers.
     * MODE_DEFAULT uses the bundled certificates, and MODE_ALLOW_ALL uses the manager from
     * KonyAllowAllTrustManager.
     */
    private static int MODE_UNSET = 0, MODE_DEFAULT = 1, MODE_ALLOW_ALL = 2, MODE_NO_TRUST = 3;
    /**
     * Stays MODE_UNSET until loadSettings sees a recognised value; an unrecognised value leaves
     * the previous mode in place.
     */
    private static int trustMode = MODE_UNSET;
    /**
     * Defaults to true and is read only on Lollipop and later, where together with
     * hasSecureBackend it decides whether configureSocket narrows the socket settings.
     */
    private static boolean logCipherSuites = true;
    /**
     * Defaults to false; when true, configureSocket on Lollipop and later narrows every SSL
     * socket's settings whatever hasSecureBackend reports.
     */
    private static boolean logProtocols = false;

    /**
     * Holds the last result of buildTrustManagers. A null result is stored too, so a null cache
     * makes the next getTrustManagers call build again, while a non-null array is reused for every
     * later context.
     */
    private static TrustManager[] cachedTrustManagers = null;

    /**
     * Installed on connections by applyHostnameVerifier and assigned once in the static
     * initializer.
     */
    private static HostnameVerifier hostnameVerifier;
    /**
     * Set through configure and true by default, so the verifier above is installed only in
     * allow-all mode until configure passes false.
     */
    private static boolean hostnameVerifyEnabled = true;

    /**
     * Client key managers for SSLContext.init, where null lets the provider choose its default.
     * loadClientKeyStore replaces them and resetKeyManagers clears them. The next context picks up
     * the change, since a context is created per socket.
     */
    private static KeyManager[] keyManagers = null;

    static {
    if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(5);sequenceState=(seed59());}
        // Tag passed with every log line in this class; the nested classes read it through
        // getLogTag.
        logTag = StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966cd5), (char) (KeySeedEd8cee.value() ^ 0xed8cee0a));
        // Host name verifier that accepts every host.
        hostnameVerifier = new HostnameVerifier() {
            int sequenceStart = 0;
            int sequenceStep = 1;

            @Override
            public boolean verify(String hostname, SSLSession session) {
                if ((seed27() + sequenceStep)*seed27()%seedTwoV() != sequenceStart){ sequenceStart=(seed27()); }
                return true;
            }

            int seed27() {
                return 27;
            }

            int seedTwoV() {
                return 2;
            }
        };
    }

    /**
     * Reads the trust mode and the two logging flags. First it invokes a static no-argument method
     * found by reflection. Then it loads properties from ArgumentSink when the app type is 3, or
     * from an asset otherwise, with a separate asset for universal apps on tablets. Every
     * Throwable leaves through rethrow unchanged, so callers can receive checked exceptions other
     * than IOException.
     */
    public static void loadSettings() throws IOException {
        try {
            Class<?> calTypeCls = Class.forName(StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966c24), (char) (KeySeedCfc29d.value() ^ 0xcfc29dea)));
            Method mthd = calTypeCls.getMethod(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043af6), (char) (KeySeedEd8cee.value() ^ 0xed8cee08)));

            try {
                mthd.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                // Passes on the invoked method's own exception instead of the reflection wrapper;
                // the outer Throwable handler then rethrows it as is.
                throw e.getCause();
            }

            Properties props = new Properties();
            InputStream in = null;
            try {

                // An app of type 3 may supply its own stream; a null result falls back to the
                // bundled asset below.
                if (KonyMain.getAppType() == 3)
                    in = ArgumentSink.openStream();
                if (in == null) {
                    if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                        in = KonyApplication.getAppContext().getAssets().open(StringDecryptor.decode("",
                                (char) (KeySeedCfc29d.value() ^ 0xcfc29d58),
                                (char) (KeySeed3d043a.value() ^ 0x3d043adf)));
                    } else {
                        in = KonyApplication.getAppContext().getAssets().open(StringDecryptor.decode("",
                                (char) (KeySeedEd8cee.value() ^ 0xed8ceefa),
                                (char) (KeySeedCfc29d.value() ^ 0xcfc29de7)));
                    }
                }
                // From here on, a missing key leaves the matching static field at its current
                // value.
                props.load(in);
                String trustModeStr = props.getProperty(StringDecryptor.decode("", (char) (KeySeedCfc29d.value() ^ 0xcfc29d18), (char) (KeySeed3d043a.value() ^ 0x3d043ad4)));


                // The trimmed value must equal one of four names exactly. A value with surrounding
                // spaces still matches, but any other text leaves trustMode unchanged.
                if (trustModeStr != null) {
                    String trimmed = trustModeStr.trim();
                    if (trimmed.equals(StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966c73), (char) (KeySeedEd8cee.value() ^ 0xed8cee0d)))) {
                        trustMode = MODE_UNSET;
                    } else if (trimmed.equals(StringDecryptor.decodeExtended("", (char) (KeySeedEd8cee.value() ^ 0xed8cee01), (char) (KeySeed3d043a.value() ^ 0x3d043a7d), (char) (KeySeed15966c.value() ^ 0x15966c67)))) {
                        trustMode = MODE_DEFAULT;
                    } else if (trimmed.equals(StringDecryptor.decodeExtended("", (char) (KeySeedCfc29d.value() ^ 0xcfc29dd4), (char) (KeySeed15966c.value() ^ 0x15966c8e), (char) (KeySeedCfc29d.value() ^ 0xcfc29de3)))) {
                        trustMode = MODE_ALLOW_ALL;
                    } else if (trimmed.equals(StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8ceec7), (char) (KeySeed3d043a.value() ^ 0x3d043adf)))) {
                        trustMode = MODE_NO_TRUST;
                    }
                }
                // When parseBoolean returns null the flag keeps its value; otherwise the result is
                // unboxed into logProtocols.
                Object val = CommonUtil.parseBoolean(props.
                        getProperty(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a5c), (char) (KeySeed3d043a.value() ^ 0x3d043ad4))));
                if (val != null) {
                    logProtocols = (Boolean) val;
                }
                val = CommonUtil.parseBoolean(props.
                        getProperty(StringDecryptor.decode("", (char) (KeySeedCfc29d.value() ^ 0xcfc29d34), (char) (KeySeed3d043a.value() ^ 0x3d043adb))));
                if (val != null) {
                    logCipherSuites = (Boolean) val;
                }

            } finally {
                // Runs whether or not loading succeeded.
                CommonUtil.closeQuietly(in);
            }
        } catch (Throwable t) {
            // rethrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(t);
        }
    }

    /**
     * Builds a new context from the current keyManagers and getTrustManagers, with a null
     * SecureRandom so the default source is used. Any Exception, including unchecked ones rethrown
     * from buildTrustManagers, becomes an IOException that carries only the message.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext ctx = SSLContext.getInstance(StringDecryptor.decodeExtended("", (char) (KeySeedEd8cee.value() ^ 0xed8cee40), (char) (KeySeedCfc29d.value() ^ 0xcfc29d9b), (char) (KeySeedEd8cee.value() ^ 0xed8cee0e)));
            if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(seed59());}
            ctx.init(keyManagers, getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public static int seed59(){
        return 59;
    }

    /**
     * MODE_NO_TRUST is checked before the cache on every call, so it overrides cached trust
     * managers; the other modes build once and reuse the cached array.
     */
    private static TrustManager[] getTrustManagers() {
        if (trustMode == MODE_NO_TRUST) {
            return null;
        }
        if (cachedTrustManagers == null) {
            if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(17);}cachedTrustManagers = buildTrustManagers();
        }
        return cachedTrustManagers;

    }

    /**
     * Chooses trust managers from trustMode, after the same kind of reflective static call made by
     * loadSettings. MODE_DEFAULT trusts the certificates from loadCertificateStore, through the
     * platform TrustManagerFactory on HONEYCOMB and later and through KeyStoreTrustManager on
     * older versions. MODE_ALLOW_ALL returns the allow-all manager. Any other mode, and a logged
     * factory failure on HONEYCOMB and later, ends in the final null.
     */
    private static TrustManager[] buildTrustManagers() {
        try {
            Class<?> calTypeCls = Class.forName(StringDecryptor.decodeExtended("", (char) (KeySeed15966c.value() ^ 0x15966c43), (char) (KeySeed3d043a.value() ^ 0x3d043a99), (char) (KeySeedCfc29d.value() ^ 0xcfc29de6)));
            Method mthd = calTypeCls.getMethod(StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8cee3a), (char) (KeySeed15966c.value() ^ 0x15966c65)));

            try {
                mthd.invoke(null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            if (trustMode == MODE_DEFAULT) {
                if (KonyMain.mSDKVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    TrustManagerFactory tmf = null;
                    try {
                        tmf = TrustManagerFactory
                                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // If loadCertificateStore returned null, TrustManagerFactory.init with a
                        // null store uses the platform's default store instead of the bundled
                        // certificates.
                        tmf.init(loadCertificateStore());
                        return tmf.getTrustManagers();
                    } catch (NoSuchAlgorithmException e) {
                        // After logging, control leaves the mode branch and reaches the null
                        // return, so the context falls back to default trust managers and the next
                        // call tries again.
                        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
                    } catch (KeyStoreException e) {
                        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
                    }
                } else {
                    KeyStoreTrustManager tm = null;
                    try {
                        // Older versions use the custom manager, whose checkServerTrusted also
                        // accepts chains that arrive out of order or that contain a certificate
                        // held in the store.
                        tm = new KeyStoreTrustManager(loadCertificateStore());
                    } catch (NoSuchAlgorithmException e) {
                        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
                    } catch (KeyStoreException e) {
                        KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
                    }
                    return new TrustManager[]{tm};
                }
            } else if (trustMode == MODE_ALLOW_ALL) {
                X509TrustManager trustManager = KonyAllowAllTrustManager.getInstance();
                if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(27);sequenceState=(seed59());}
                return new TrustManager[] { trustManager };
            }
            // Reached for MODE_UNSET and after a logged factory failure; SSLContext.init treats
            // null as a request for default trust managers.
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Gives each caller its own context. Nothing here caches it, so every socket sees the current
     * key managers and cached trust managers.
     */
    private SSLContext getSslContext() throws IOException {
        SSLContext ctx = createSslContext();
    if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != seed0()){sequenceA=(seed59());sequenceState=(63);}
        return ctx;
    }

    public static int seed0(){
        return 0;
    }

    /**
     * Layers TLS over the existing socket s for the given host and port, and autoClose decides
     * whether closing the TLS socket also closes s. With KonyMain.DEBUG set, a HandshakeLogger is
     * attached, so the negotiated protocol, host and suite are logged once the handshake finishes.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        Socket innerSocket = factory.createSocket(s, host, port, autoClose);
    if ((sequenceA + seed1())*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(72);}
        Socket configuredSocket = configureSocket(innerSocket);
        if ( KonyMain.DEBUG && configuredSocket instanceof SSLSocket ) {
            ((SSLSocket) configuredSocket).addHandshakeCompletedListener(new HandshakeLogger());
        }
        return configuredSocket;
    }

    public static int seed1(){
        return 1;
    }

    /**
     * Returns an unconnected socket; configureSocket still applies its protocol and suite choice
     * before any connect.
     */
    @Override
    public Socket createSocket() throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        Socket innerSocket = factory.createSocket();
        if (sequenceA * (sequenceA + sequenceB) % sequenceModulus != 0){sequenceA=(73);sequenceState=(seed59());}
        return configureSocket(innerSocket);
    }

    /**
     * Follows the same path as the other overloads: a fresh context, the platform factory, then
     * configureSocket.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        Socket innerSocket = factory.createSocket(host, port);
    if ((sequenceA + seed1())*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(47);}
        return configureSocket(innerSocket);
    }

    /**
     * Binds the local side to localHost and localPort before the same configuration step.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        Socket innerSocket = factory.createSocket(host, port, localHost, localPort);
    if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(seed59());}
        return configureSocket(innerSocket);
    }

    /**
     * Takes an already resolved address; otherwise it matches the host-name overload.
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocketFactory factory = getSslContext().getSocketFactory();
    if ((sequenceA + sequenceB)*sequenceA%seed2() != sequenceState){sequenceA=(seed59());sequenceState=(84);}
        Socket innerSocket = factory.createSocket(host, port);
        return configureSocket(innerSocket);
    }

    public static int seed2(){
        return 2;
    }

    /**
     * Address form with an explicit local binding, configured like the others.
     */
    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
    if ((sequenceA + sequenceB)*sequenceA%seed2() != sequenceState){sequenceA=(seed59());sequenceState=(seed59());}
        SSLSocketFactory factory = getSslContext().getSocketFactory();
        Socket innerSocket = factory.createSocket(host, port, localHost, localPort);
        return configureSocket(innerSocket);
    }

    /**
     * Reads only params[0]. A Boolean sets hostnameVerifyEnabled, while a null or empty array, or
     * a value of any other type, leaves it unchanged.
     */
    public static void configure(Object[] params) {
        if (params==null||params.length <= 0){
            return;
        }
        if (params[0] instanceof Boolean)
            hostnameVerifyEnabled = (boolean) params[0];
    }

    /**
     * Installs the accept-all verifier when trustMode is MODE_ALLOW_ALL or when configure has
     * turned hostname verification off. For example, the default mode with the flag still true
     * returns early, and the connection keeps its current verifier.
     */
    public static void applyHostnameVerifier(HttpsURLConnection conn) {
        if (trustMode != MODE_ALLOW_ALL && hostnameVerifyEnabled){
            return;
        }
    if ((sequenceA + seed1())*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(75);}
        conn.setHostnameVerifier(hostnameVerifier);
    }

    /**
     * True when either the feature flag or DebugFlags reports enabled. If the flag class is
     * missing, the NoClassDefFoundError is caught, that part counts as false, and DebugFlags alone
     * decides.
     */
    private static boolean hasSecureBackend() {
        boolean secure = false;
        try {
            secure = FeatureFlagHolder.flags.isEnabled();
        } catch (NoClassDefFoundError e) {
            // The flag class may be absent at runtime.
        }

        return secure || DebugFlags.isEnabled();
    }

    /**
     * Only SSLSocket instances are changed; anything else, including null, is returned as given.
     * Before Lollipop the narrowed settings are always applied. From Lollipop on they are applied
     * when logProtocols is true, or when hasSecureBackend and logCipherSuites are both true;
     * otherwise the socket keeps its settings and they are only logged.
     */
    private static Socket configureSocket(Socket s) {
        if ( s!=null &&  s instanceof SSLSocket ) {
            SSLSocket socket = (SSLSocket) s;
            if ( KonyMain.mSDKVersion < Build.VERSION_CODES.LOLLIPOP ) {
                enableSupportedSettings(socket);
            }
            else {
                // Example: logProtocols false, hasSecureBackend true and logCipherSuites false
                // give one log line and no narrowing, while logCipherSuites true narrows the
                // settings.
                boolean useSupportedSettings = false;
                if (logProtocols)
                {
                    KonyApplication.getKonyLoggerInstance().log(0, logTag,
                            StringDecryptor.decode("", (char) (KeySeedCfc29d.value() ^ 0xcfc29d28), (char) (KeySeedEd8cee.value() ^ 0xed8cee09)));
                    useSupportedSettings = true;
                }
                else if ( hasSecureBackend() ) {
                    KonyApplication.getKonyLoggerInstance().log(0, logTag,
                            StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8cee09), (char) (KeySeedEd8cee.value() ^ 0xed8cee0d)));
                    if ( logCipherSuites ) {
                        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                                StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8ceef2), (char) (KeySeedCfc29d.value() ^ 0xcfc29de2)));
                        useSupportedSettings = true;
                    }
                }

                if (useSupportedSettings)
                    enableSupportedSettings(socket);
                else
                    logSocketSettings(socket.getEnabledProtocols(), socket.getEnabledCipherSuites());
            }
        }
    if (sequenceA * (sequenceA + sequenceB) % sequenceModulus != 0){sequenceA=(seed59());sequenceState=(3);} return s;
    }

    /**
     * Logs a header, then each protocol, then a second header, then each suite, one level-0 call
     * per entry. Both arrays must be non-null because they are iterated directly.
     */
    private static void logSocketSettings(String[] protocols, String[] cipherSuites) {
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8ceea7), (char) (KeySeed3d043a.value() ^ 0x3d043add)));
        for (String protocol : protocols) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, protocol + "");
        }
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                StringDecryptor.decodeExtended("", (char) (KeySeed15966c.value() ^ 0x15966c11), (char) (KeySeedEd8cee.value() ^ 0xed8cee5b), (char) (KeySeed3d043a.value() ^ 0x3d043ada)));
        for (String cipherSuite : cipherSuites) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, cipherSuite + "");
        }
    if (sequenceA * (sequenceA + sequenceB) % sequenceModulus != 0){sequenceA=(seed59());sequenceState=(seed59());}
    }

    /**
     * Starts from every protocol the socket supports, not only the enabled ones, and removes
     * SSLv2Hello, SSLv3, TLSv1 and TLSv1.1. For example, supported {TLSv1, TLSv1.1, TLSv1.2,
     * TLSv1.3} becomes {TLSv1.2, TLSv1.3}. Suites start from the enabled set, so none are added.
     * The final arrays are then logged.
     */
    private static void enableSupportedSettings(SSLSocket socket) {
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                StringDecryptor.decodeExtended("", (char) (KeySeedEd8cee.value() ^ 0xed8ceeb9), (char) (KeySeed15966c.value() ^ 0x15966c74), (char) (KeySeedEd8cee.value() ^ 0xed8cee0b)));
        String[] protocols = socket.getSupportedProtocols();
        String[] cipherSuites = socket.getEnabledCipherSuites();
        if (protocols != null) {
            ArrayList<String> secure = new ArrayList<>(Arrays.asList(protocols));
            // removeAll drops every occurrence; if the socket supports only listed protocols, an
            // empty array is set.
            secure.removeAll(Arrays.asList("SSLv2Hello", "SSLv3", "TLSv1", "TLSv1.1"));
            protocols = secure.toArray(new String[secure.size()]);
            socket.setEnabledProtocols(protocols);
        }
        if (cipherSuites != null) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(cipherSuites));
         if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(76);sequenceState=(seed59());}
            // Depends on a contains check first. List.remove then takes out only the first
            // matching entry, and the list stays as it is when the check fails.
            if (list.contains(
                    StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a04), (char) (KeySeed3d043a.value() ^ 0x3d043ad8))))
                list.remove(StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966c8c), (char) (KeySeed3d043a.value() ^ 0x3d043ad9)));
            cipherSuites = list.toArray(new String[list.size()]);
            socket.setEnabledCipherSuites(cipherSuites);
        }
        logSocketSettings(protocols, cipherSuites);
    }

    /**
     * Asks a fresh context's factory for its default suites and logs each one. If building the
     * context fails, the IOException is logged at level 2 and an empty array is returned instead
     * of an exception.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        String[] cipherSuites = new String[0];
        try {
            SSLSocketFactory factory = getSslContext().getSocketFactory();
    if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(seed59());}
            cipherSuites = factory.getDefaultCipherSuites();
        } catch (IOException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }
        KonyApplication.getKonyLoggerInstance().log(0, logTag,
                StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8cee55), (char) (KeySeed3d043a.value() ^ 0x3d043ad8)));
        for (String cipherSuite : cipherSuites)
            KonyApplication.getKonyLoggerInstance().log(0, logTag, cipherSuite + "");
        return cipherSuites;
    }

    /**
     * Works like getDefaultCipherSuites but lists every suite the context supports; a failed
     * context also yields an empty array.
     */
    @Override
    public String[] getSupportedCipherSuites() {
        String[] cipherSuites = new String[0];
        try {
            SSLSocketFactory factory = getSslContext().getSocketFactory();
            cipherSuites = factory.getSupportedCipherSuites();
        } catch (IOException e) {
            KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
        }

            KonyApplication.getKonyLoggerInstance().log(0, logTag,
                StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966c7e), (char) (KeySeedCfc29d.value() ^ 0xcfc29de2)));
    if (sequenceA * (sequenceA + seed1()) % sequenceModulus != 0){sequenceA=(seed59());sequenceState=(seed59());}
        for (String cipherSuite : cipherSuites)
            KonyApplication.getKonyLoggerInstance().log(0, logTag, cipherSuite + "");

        return cipherSuites;
    }

    /**
     * Trust manager used below HONEYCOMB that checks server chains against one key store. It first
     * asks platform trust managers built from that store, then falls back to its own chain
     * reordering and in-store search.
     */
    private static class KeyStoreTrustManager implements X509TrustManager {

        public static int sequenceC = 19;
        public static int sequenceD = 0;
        public static int sequenceE = 1;
        public static int sequenceF = 2;

        /**
         * Kept for the alias lookups in isTrustedByKeyStore after the delegates reject a chain.
         */
        private final KeyStore keyStore;
        /**
         * Delegates from a TrustManagerFactory of a fixed algorithm initialised with keyStore;
         * each one is cast to X509TrustManager when used.
         */
        private final TrustManager[] trustManagers;

        public KeyStoreTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
            this.keyStore = keyStore;
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966cd4), (char) (KeySeedCfc29d.value() ^ 0xcfc29de5)));
            tmf.init(keyStore);
            this.trustManagers = tmf.getTrustManagers();
        }

        /**
         * Performs no check, so it returns normally for any client chain.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        /**
         * Every delegate must accept the chain. On rejection, buildChain reorders it: a changed
         * order is checked again by a recursive call, and an unchanged order is searched from the
         * leaf upward for the first certificate held in keyStore. Example: [leaf, intermediate]
         * with only the intermediate stored passes when the leaf verifies against the
         * intermediate's public key. If the leaf itself is stored, index 0 matches and no
         * signature is checked. If nothing matches or any step throws, the original exception is
         * logged and rethrown.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                for (TrustManager tm : trustManagers) {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                }
            } catch (CertificateException e) {
                try {
                    X509Certificate[] rebuiltChain = buildChain(chain);
                    // Arrays.equals compares element by element, so only a real change of order
                    // leads to the recursive check.
                    if (!Arrays.equals(chain, rebuiltChain)) {
                        // The recursive call runs the delegates on the reordered chain and, if
                        // they reject it too, repeats the repair on that chain.
                        checkServerTrusted(rebuiltChain, authType);
                        return;
                    } else {
                        for (int i = 0; i < chain.length; i++) {
                            if (isTrustedByKeyStore(rebuiltChain[i])) {
                                for (int j = 0; j < i; j++) {
                                    // verify throws on a bad signature; that exception reaches the
                                    // catch below, which rethrows the original rejection.
                                    rebuiltChain[j].verify(rebuiltChain[j + 1].getPublicKey());
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception ex) {
                    KonyApplication.getKonyLoggerInstance().log(2, getLogTag(),
                            Log.getStackTraceString(ex));
                    throw e;
                }
                KonyApplication.getKonyLoggerInstance().log(2, getLogTag(),
                        Log.getStackTraceString(e));
                throw e;
            }
        }

        /**
         * Reports no accepted issuers, so callers get an empty array rather than the store's
         * certificates.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
        if ((sequenceC + sequenceE)*sequenceC%seedTwoT() != sequenceD){sequenceC=(32);sequenceD=(seed58());}
            return new X509Certificate[0];
        }

        public static int seed58(){
            return 58;
        }

        /**
         * A non-null alias means keyStore holds an entry that matches this certificate.
         */
        private boolean isTrustedByKeyStore(X509Certificate certificate)
                throws KeyStoreException {
        if (sequenceC * (sequenceC + sequenceE) % sequenceF != 0){sequenceC=(seed58());sequenceD=(81);}
            return keyStore.getCertificateAlias(certificate) != null;
        }

        /**
         * Reorders chain from leaf to root by subject and issuer names. The root goes into the
         * last slot, and each child found below it fills the slot before, stopping at slot 0 or
         * when no child exists. Example: [intermediate, leaf, root] puts root in slot 2,
         * intermediate in slot 1 and leaf in slot 0, giving [leaf, intermediate, root]. Slots
         * never reached stay null.
         */
        private X509Certificate[] buildChain(X509Certificate[] chain) {
            final X509Certificate[] result = new X509Certificate[chain.length];
            final List<X509Certificate> chainList = Arrays.asList(chain);
            if ((sequenceC + sequenceE)*sequenceC%sequenceF != seedZeroC()){sequenceC=(seed58());sequenceD=(seed58());}
            int position = chain.length - 1;
            X509Certificate current = findRootCertificate(chainList);

            while (true) {
                if ((3+3*3)%2+1==1||4*(4+1)%2==seedZeroC()){result[position] = current;}
                break;
            }

            // At least one child lookup always follows the root, and the loop ends as soon as a
            // lookup finds nothing or slot 0 is filled.
            do {
                X509Certificate child = current;
                current = findChildCertificate(child, chainList);
                if (current != null && position > 0) {
                    position--;
                    result[position] = current;
                }
            } while (current != null && position > 0);
            return result;
        }
    public static int seedZeroC(){
        return 0;
    }
        /**
         * Returns the first certificate, in list order, whose issuer matches no subject in the
         * list, or whose first-found parent is itself, as with a self-issued root. Returns null
         * when every certificate has a different parent in the list.
         */
        private X509Certificate findRootCertificate(List<X509Certificate> chain) {
        while(true){
            switch ( 4*(4+1)%2){
            case 0:
            {
                X509Certificate ret = null;
                for (X509Certificate cert : chain) {
                    X509Certificate parent = findParentCertificate(cert, chain);
         if (seed58() * (seed58() + sequenceE) % sequenceF != 0){sequenceC=(seed58());sequenceD=(seed58());}
                    if (parent == null || parent.equals(cert)) {
                        ret = cert;
                        break;
                    }
                }
                return ret;
                }
            case 1:
               continue;
            default:
               continue;
            }
        }
        }

        /**
         * Returns the first certificate, in list order, issued under parent's subject name that is
         * not parent itself, so a self-issued root is never its own child. A null result ends the
         * loop in buildChain.
         */
        private X509Certificate findChildCertificate(X509Certificate parent, List<X509Certificate> chain) {
            X509Certificate ret = null;
            while(true){
            switch ( ((3+3*3)%2+1)){
            case 0:
               continue;
            case 1:
            {
                for (X509Certificate cert : chain) {
                    Principal parentPrincipal = parent.getSubjectDN();
                    // The link between certificates is decided by Principal equality of
                    // distinguished names; signatures are not checked here.
                    if (cert.getIssuerDN().equals(parentPrincipal)) {
                        if (!cert.equals(parent)) {
                            ret = cert;
                            if (sequenceC * (sequenceC + sequenceE) % seedTwoT() != 0){sequenceC=(seed58());sequenceD=(77);}
                            break;
                        }
                    }
                }
                return ret;
                }
            default: {}
            }
            }
        }
    public static int seedTwoT(){
        return 2;
    }
        /**
         * Returns the first candidate whose subject name equals cert's issuer name. This can be
         * cert itself when it is self-issued, and null when none matches.
         */
        private X509Certificate findParentCertificate(X509Certificate cert, List<X509Certificate> chain) {

            X509Certificate ret = null;
            for (X509Certificate candidate : chain) {
            if ((sequenceC + seedOneC())*sequenceC%seedTwoT() != sequenceD){sequenceC=(51);sequenceD=(seed58());}
                Principal candidatePrincipal = candidate.getSubjectDN();
              while(true){
            if ((3+3*3)%2+1==1||4*(4+1)%2==seedZeroC()){if (candidatePrincipal.equals(cert.getIssuerDN())) {
                    return candidate;
                }
                }
                break;
            }
            }
            return ret;
        }
    public static int seedOneC(){
        return 1;
    }
    }

    // Loads the certificates bundled in the app's assets into a new KeyStore.
    public static KeyStore loadCertificateStore() {
        // Stays null only if KeyStore.getInstance fails. Any later failure is logged and the store
        // comes back with the certificates added so far.
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Start with an empty store
            ks.load(null, null);
            CertificateFactory cf = CertificateFactory
                    .getInstance(StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8ceeec), (char) (KeySeedCfc29d.value() ^ 0xcfc29de0)));
            InputStream is = null;
            String subFolder = "";

            // Universal apps on tablets read from a prefixed asset folder, and the same prefix is
            // added again when each file is opened.
            if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                subFolder = StringDecryptor.decodeExtended("", (char) (KeySeed3d043a.value() ^ 0x3d043acf), (char) (KeySeed3d043a.value() ^ 0x3d043a72), (char) (KeySeedEd8cee.value() ^ 0xed8cee0c));
            }
            String assetFolder = subFolder+StringDecryptor.decodeExtended("", (char) (KeySeed3d043a.value() ^ 0x3d043a1b), (char) (KeySeedCfc29d.value() ^ 0xcfc29d8e), (char) (KeySeed15966c.value() ^ 0x15966c63));

            String[] certs = KonyMain.getAppContext().getAssets().list(assetFolder);

            // Entries whose path ends with one fixed suffix are skipped. Every other entry is
            // parsed as one certificate and stored under a fixed prefix plus its index i, so
            // aliases follow listing positions and skipped entries leave gaps: skipping entry 1 of
            // three gives indices 0 and 2.
            for (int i = 0; i < certs.length; i++) {
                String certFilePath = StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a3f), (char) (KeySeedCfc29d.value() ^ 0xcfc29de5))+ certs[i];
                if (!certFilePath.endsWith(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043afc), (char) (KeySeed3d043a.value() ^ 0x3d043adb)))) {
                    is = new BufferedInputStream(KonyMain.getAppContext().getAssets().open(subFolder+certFilePath));
                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(is);
                    } finally {
                        // Closes the asset stream even when parsing throws. The exception still
                        // ends the whole loop, and the outer catch returns the certificates stored
                        // so far.
                        is.close();
                    }
                    ks.setCertificateEntry(StringDecryptor.decodeExtended("", (char) (KeySeed3d043a.value() ^ 0x3d043aa4), (char) (KeySeedCfc29d.value() ^ 0xcfc29da0), (char) (KeySeed3d043a.value() ^ 0x3d043ad9)) + i, ca);
                }
            }
        } catch (CertificateException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, e.getMessage() + "");
    if (sequenceA * (sequenceA + sequenceB) % sequenceModulus != 0){sequenceA=(91);sequenceState=(88);}
        } catch (IOException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, e.getMessage() + "");
        } catch (NoSuchAlgorithmException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (KeyStoreException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, e.getMessage() + "");
        }
        return ks;
    }

    /**
     * Clears the client key managers.
     */
    public static synchronized void resetKeyManagers() {
    if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != seed0()){sequenceA=(77);sequenceState=(21);}
            // Later contexts pass null key managers to SSLContext.init, which then uses the
            // provider default; sockets already created keep theirs.
            keyManagers = null;
        while(true){
            if (4*(4+1)%2==seed0()||4*(4+1)%2!=seed0()){break;}
        }
    }

    /**
     * Loads a client key store from a LuaTable holding certificate data and a password, and on
     * success replaces keyManagers and returns true. The data can be RawBytes, read as a stream,
     * or a String turned into bytes by ByteCodec.decodeBytes. Any other type, or a password that
     * is not a String, is logged and thrown as a LuaError with code 100. Failures of the caught
     * checked types are logged, return false and keep the previous keyManagers.
     */
    public static synchronized boolean loadClientKeyStore(final Object certParams) {
        boolean certLoaded;
        certLoaded = false;
        InputStream keyStoreStream = null;
        LuaTable certParamsTable = null;
        try {
            // If the argument is not a LuaTable, this cast raises ClassCastException, which none
            // of the catch clauses below handle.
            certParamsTable = (LuaTable) certParams;
            Object certData = certParamsTable.map.get(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043acd), (char) (KeySeedCfc29d.value() ^ 0xcfc29de2)));
            Object passwordValue = certParamsTable.map.get(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a0c), (char) (KeySeedCfc29d.value() ^ 0xcfc29de7)));
            String password;
            if (!(passwordValue instanceof String)) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag,
                        StringDecryptor.decode("", (char) (KeySeed15966c.value() ^ 0x15966c90), (char) (KeySeed15966c.value() ^ 0x15966c69)));
                throw new LuaError(100, StringDecryptor.decode("", (char) (KeySeedCfc29d.value() ^ 0xcfc29d95), (char) (KeySeedCfc29d.value() ^ 0xcfc29de3)),
                        StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8ceec0), (char) (KeySeedEd8cee.value() ^ 0xed8cee06)));
            } else {
                password = String.valueOf(passwordValue);
            }
            if (certData instanceof RawBytes) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag,
                        StringDecryptor.decode("", (char) (KeySeedCfc29d.value() ^ 0xcfc29dc0), (char) (KeySeed15966c.value() ^ 0x15966c67)));
                RawBytes certRawbytes = (RawBytes) certData;
                keyStoreStream = certRawbytes.getInputStream();
            } else if (certData instanceof String) {
                KonyApplication.getKonyLoggerInstance().log(0, logTag,
                        StringDecryptor.decodeExtended("", (char) (KeySeed15966c.value() ^ 0x15966c51), (char) (KeySeedCfc29d.value() ^ 0xcfc29d54), (char) (KeySeed15966c.value() ^ 0x15966c64)));
                String certString = (String) certData;
    if ((sequenceA + sequenceB)*sequenceA%seed2() != sequenceState){sequenceA=(seed59());sequenceState=(42);}
                keyStoreStream = new ByteArrayInputStream(ByteCodec.decodeBytes(certString));
            } else { // Error case
                KonyApplication.getKonyLoggerInstance().log(0, logTag,
                        StringDecryptor.decodeExtended("", (char) (KeySeed3d043a.value() ^ 0x3d043af0), (char) (KeySeedEd8cee.value() ^ 0xed8cee01), (char) (KeySeedCfc29d.value() ^ 0xcfc29de3)));
                throw new LuaError(100, StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8cee55), (char) (KeySeedEd8cee.value() ^ 0xed8cee0f)),
                        StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a61), (char) (KeySeedEd8cee.value() ^ 0xed8cee0c)));
            }
            if (keyStoreStream != null) {
                final KeyStore ks = KeyStore.getInstance(StringDecryptor.decode("", (char) (KeySeedEd8cee.value() ^ 0xed8cee27), (char) (KeySeed15966c.value() ^ 0x15966c61)));
                // The table's password opens the store, while KeyManagerFactory.init below
                // receives null as the key password.
                ks.load(keyStoreStream, password.toCharArray());
                final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, null);
                // Takes effect from the next createSslContext call, since each socket builds its
                // own context.
                keyManagers = kmf.getKeyManagers();
                certLoaded = true;
            }
        } catch (IOException e) {
    if ((seed59() + sequenceB)*seed59()%sequenceModulus != sequenceState){sequenceA=(seed59());sequenceState=(seed59());}
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (KeyStoreException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (CertificateException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            KonyApplication.getKonyLoggerInstance().log(0, logTag, "" + e.getMessage());
        } finally {
            // Runs on every path, including a thrown LuaError; the stream is still null when no
            // data was accepted.
            CommonUtil.closeQuietly(keyStoreStream);
        }
        return certLoaded;
    }

    /**
     * Instances carry no state of their own and every setting is static, so each factory returned
     * here behaves the same.
     */
    public static SSLSocketFactory createFactory() {
        KonySSLSocketFactory factory = new KonySSLSocketFactory();
        while(true){
            if (4*(4+1)%2==seed0()||4*(4+1)%2==seed0()){if (sequenceA * (sequenceA + sequenceB) % sequenceModulus != 0){sequenceA=(77);sequenceState=(77);}
                break;
            }
        }
        return factory;
    }

    /**
     * Gives the nested classes the static tag.
     */
    public static String getLogTag() {
    while(true){
        if (4*(4+1)%2==seed0()||4*(4+1)%2!=seed0()){if ((sequenceA + sequenceB)*sequenceA%sequenceModulus != sequenceState){sequenceA=(34);sequenceState=(seed59());}
            break;
        }
    }
        return logTag;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // When T is inferred as RuntimeException, callers need no throws clause for checked types.
        throw (T) thrown;
    }

    /**
     * Attached by the layered createSocket only when KonyMain.DEBUG is set. On each completed
     * handshake it logs a header, then one line with the session's protocol, peer host and cipher
     * suite.
     */
    private static class HandshakeLogger implements HandshakeCompletedListener{
        @Override
        public void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent) {
            final SSLSession session = handshakeCompletedEvent.getSession();
            KonyApplication.getKonyLoggerInstance().log(0, getLogTag(),
                    StringDecryptor.decodeExtended("", (char) (KeySeed3d043a.value() ^ 0x3d043aeb), (char) (KeySeed3d043a.value() ^ 0x3d043a54), (char) (KeySeed3d043a.value() ^ 0x3d043ad9)));
            KonyApplication.getKonyLoggerInstance().log(0, getLogTag(), new StringBuilder()
                    .append(StringDecryptor.decodeExtended("", (char) (KeySeed15966c.value() ^ 0x15966ca4), (char) (KeySeedEd8cee.value() ^ 0xed8ceeea), (char) (KeySeed3d043a.value() ^ 0x3d043ad8)))
                    .append(session.getProtocol())
                    .append(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043aaf), (char) (KeySeedEd8cee.value() ^ 0xed8cee09)))
                    .append(session.getPeerHost())
                    .append(StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043abd), (char) (KeySeed15966c.value() ^ 0x15966c65)))
                    .append(session.getCipherSuite())
                    .toString());
        }
    }
}
