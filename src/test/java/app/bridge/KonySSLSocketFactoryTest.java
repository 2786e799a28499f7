/*
 * Exercises the socket factory's TLS settings against a real HTTPS server on the loopback address.
 * Each test gets a server whose self-signed certificate names a different host, and a client
 * context that trusts exactly that certificate. The chain check therefore passes, and only the
 * host-name check can fail. Private statics such as trustMode and logProtocols are set by
 * reflection, and private methods are called the same way; stop puts the statics back after each
 * test because they outlive it. Certificates are built by hand from BouncyCastle ASN.1 types and
 * signed with the JDK's Signature.
 */
package app.bridge;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.*;

import javax.net.ssl.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * ConscryptMode OFF keeps Robolectric on the JDK's TLS provider, the same one the HttpsServer and
 * the built contexts use.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class KonySSLSocketFactoryTest {

	/**
	 * One password serves the key entry, the key manager and the PKCS12 export in the
	 * client-certificate test.
	 */
	private static final char[] PASSWORD = "secret".toCharArray();

	private KeyStore serverStore;
	private SSLContext clientContext;
	private HttpsServer server;
	private int port;

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// RSA keys match the SHA256withRSA signatures that the certificates carry.
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	// A certificate of the key for the DNS name, issued under the issuer's name and signed with its key.
	private static X509Certificate certificate(String dnsName, PublicKey key, String issuer, PrivateKey signer) throws Exception {
		// The same identifier goes into the TBS part and into the outer sequence; X.509 requires
		// the two to agree.
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(BigInteger.ONE));
		tbs.setIssuer(new X500Name("CN=" + issuer));
		tbs.setSubject(new X500Name("CN=" + dnsName));
		// Valid from one minute before now to one hour after, so a small clock gap between
		// creation and use cannot fail the check.
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 3600000)));
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
		tbs.setSignature(algorithm);
		// The name also goes into subjectAlternativeName as a DNS entry, which HTTPS host-name
		// checks read in preference to the CN.
		tbs.setExtensions(new Extensions(Extension.create(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)))));
		TBSCertificate unsigned = tbs.generateTBSCertificate();
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(signer);
		// The signature covers the DER encoding of the TBS part. The certificate is then the
		// sequence of TBS, algorithm and signature bits, parsed back through CertificateFactory so
		// callers get a standard X509Certificate.
		signature.update(unsigned.getEncoded(ASN1Encoding.DER));
		ASN1EncodableVector signed = new ASN1EncodableVector();
		signed.add(unsigned);
		signed.add(algorithm);
		signed.add(new DERBitString(signature.sign()));
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(new DERSequence(signed).getEncoded()));
	}

	// A key and a self-signed certificate for the DNS name only.
	private static KeyStore selfSigned(String dnsName) throws Exception {
		KeyPair pair = keyPair();
		Certificate cert = certificate(dnsName, pair.getPublic(), dnsName, pair.getPrivate());
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before entries can be set; loading from null gives an empty
		// store.
		store.load(null, null);
		store.setKeyEntry("server", pair.getPrivate(), PASSWORD, new Certificate[] { cert });
		return store;
	}

	// A loopback HTTPS server whose certificate names another host; the client trusts that certificate.
	@Before
	public void startServer() throws Exception {
		serverStore = selfSigned("example.invalid");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverStore, PASSWORD);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The client trusts the server store's own certificate, so the chain check always passes.
		tmf.init(serverStore);
		clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);

		// Port 0 lets the system pick a free port, which is read back into port after start.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes());
			}
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		// Restores the host-name check, trust mode 0 and quiet protocol logging, so no test sees
		// another's settings.
		KonySSLSocketFactory.configure(new Object[] { Boolean.TRUE });
		setStatic("trustMode", 0);
		setStatic("logProtocols", false);
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = KonySSLSocketFactory.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static Object callStatic(String name, Class<?>[] types, Object... args) throws Throwable {
		Method method = KonySSLSocketFactory.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		try {
			return method.invoke(null, args);
		} catch (InvocationTargetException e) {
			// The real exception is rethrown, so tests can catch ClassNotFoundException and the
			// like directly instead of InvocationTargetException.
			throw e.getCause();
		}
	}

	private boolean fetch() throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
		// The client context's socket factory is set first, so applyHostnameVerifier changes only
		// the host-name check.
		conn.setSSLSocketFactory(clientContext.getSocketFactory());
		KonySSLSocketFactory.applyHostnameVerifier(conn);
		try {
			return conn.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		} finally {
			conn.disconnect();
		}
	}

	@Test
	public void hostNameCheckIsOnUntilSwitchedOffOrTrustAllowsAll() throws Exception {
		assertFalse(fetch());
		// A non-Boolean argument and an empty array both leave the check on, as the next fetch
		// shows.
		KonySSLSocketFactory.configure(new Object[] { "off" });
		KonySSLSocketFactory.configure(new Object[0]);
		assertFalse(fetch());
		// Trust mode 2 accepts the server whatever name it carries; after going back to 0, passing
		// FALSE to configure turns the host-name check off directly.
		setStatic("trustMode", 2);
		assertTrue(fetch());
		setStatic("trustMode", 0);
		KonySSLSocketFactory.configure(new Object[] { Boolean.FALSE });
		assertTrue(fetch());
	}

	@Test
	public void socketsTakeTheProtocolsTheSettingsChooseAndTheTrustOfTheirMode() throws Throwable {
		// the factory's own sockets stop at the hidden protocol name of their SSLContext
		SSLSocketFactory factory = KonySSLSocketFactory.createFactory();
		try {
			factory.createSocket("127.0.0.1", port);
			fail();
		} catch (IOException expected) {
		}
		// The factory also reports no cipher suites at all.
		assertEquals(0, factory.getSupportedCipherSuites().length);

		// With DEBUG off and logProtocols false, configureSocket leaves the enabled protocols as
		// the socket already had them, and the handshake still completes.
		KonyMain.DEBUG = false;
		Class<?>[] socketType = { Socket.class };
		SSLSocket defaults = (SSLSocket) clientContext.getSocketFactory().createSocket("127.0.0.1", port);
		String[] protocols = defaults.getEnabledProtocols();
		callStatic("configureSocket", socketType, defaults);
		assertArrayEquals(protocols, defaults.getEnabledProtocols());
		defaults.startHandshake();
		defaults.close();

		// With logProtocols set, configureSocket replaces the enabled protocols, as the next
		// checks show.
		setStatic("logProtocols", true);
		SSLSocket all = (SSLSocket) clientContext.getSocketFactory().createSocket("127.0.0.1", port);
		callStatic("configureSocket", socketType, all);
		// all supported protocols but the legacy ones, and only the default cipher suites
		Set<String> secure = new HashSet<String>(Arrays.asList(all.getSupportedProtocols()));
		// SSLv2Hello, SSLv3, TLSv1 and TLSv1.1 are taken from the supported list, and what remains
		// must be exactly what is enabled.
		secure.removeAll(Arrays.asList("SSLv2Hello", "SSLv3", "TLSv1", "TLSv1.1"));
		assertEquals(secure, new HashSet<String>(Arrays.asList(all.getEnabledProtocols())));
		assertTrue(Arrays.asList(defaults.getEnabledCipherSuites()).containsAll(Arrays.asList(all.getEnabledCipherSuites())));
		all.startHandshake();
		all.close();

		// no-trust mode means the system's trust; the allow-all mode is built behind a hidden gate
		setStatic("trustMode", 3);
		assertNull(callStatic("getTrustManagers", new Class<?>[0]));
		setStatic("trustMode", 2);
		try {
			callStatic("getTrustManagers", new Class<?>[0]);
			fail();
		} catch (ClassNotFoundException gate) {
		}
	}

	/**
	 * Returns the LuaError code, or 0 when loading returns normally.
	 */
	private static int loadError(LuaTable table) {
		try {
			KonySSLSocketFactory.loadClientKeyStore(table);
		} catch (LuaError e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void clientCertificateFromAScriptTableStopsAtTheHiddenStoreType() throws Exception {
		String content = StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043acd), (char) (KeySeedCfc29d.value() ^ 0xcfc29de2));
		String password = StringDecryptor.decode("", (char) (KeySeed3d043a.value() ^ 0x3d043a0c), (char) (KeySeedCfc29d.value() ^ 0xcfc29de7));
		ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		serverStore.store(p12, PASSWORD);
		LuaTable table = new LuaTable();
		// The server store is exported as PKCS12 and given as MIME Base64 text under the content
		// key; without a password key the load fails with code 100.
		table.setTable(content, Base64.getMimeEncoder().encodeToString(p12.toByteArray()));
		assertEquals(100, loadError(table));
		table.setTable(password, "secret");
		// Once the password is present, the call returns false instead of throwing, whether the
		// content is Base64 text or RawBytes.
		assertFalse(KonySSLSocketFactory.loadClientKeyStore(table));
		table.setTable(content, new RawBytes(p12.toByteArray(), 1L));
		assertFalse(KonySSLSocketFactory.loadClientKeyStore(table));
		// A number is not accepted as content and brings back code 100.
		table.setTable(content, 5.0);
		assertEquals(100, loadError(table));
	}

	@Test
	public void bundledCaTrustsOnlyTheCertificatesItSigned() throws Exception {
		KeyPair ca = keyPair();
		KeyPair leaf = keyPair();
		// caCert is self-signed, and the bundle holds it as its only trusted entry.
		X509Certificate caCert = certificate("Bundled CA", ca.getPublic(), "Bundled CA", ca.getPrivate());
		KeyStore bundle = KeyStore.getInstance("PKCS12");
		bundle.load(null, null);
		bundle.setCertificateEntry("ca", caCert);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(bundle);
		// the constructor asks for its factory by a hidden algorithm name: its fields are set as it sets them
		Class<?> type = Class.forName(KonySSLSocketFactory.class.getName() + "$KeyStoreTrustManager");
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		// allocateInstance makes the object without running any constructor, so its fields must be
		// filled in before it is used.
		X509TrustManager trust = (X509TrustManager) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(type);
		for (Object[] field : new Object[][] { { "keyStore", bundle }, { "trustManagers", tmf.getTrustManagers() } }) {
			Field f = type.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(trust, field[1]);
		}

		// A leaf for good.test signed with the CA key is accepted, with the CA appended to its
		// chain.
		trust.checkServerTrusted(new X509Certificate[] { certificate("good.test", leaf.getPublic(), "Bundled CA", ca.getPrivate()), caCert }, "RSA");
		try {
			// forged.test names the CA as its issuer but is signed with the leaf's own key, so its
			// signature does not verify against the CA and the check throws.
			trust.checkServerTrusted(new X509Certificate[] { certificate("forged.test", leaf.getPublic(), "Bundled CA", leaf.getPrivate()), caCert }, "RSA");
			fail();
		} catch (CertificateException expected) {
		}
	}
}
