/*
 * Builds an Apache HttpClient multipart request entity from either a table of named byte parts or
 * one byte blob, and closes the streams it opened. Callers set the data first with setParts or
 * setSingleBytes, then call createEntity. They call closeStreams once the entity has been written.
 * A non-empty parts table takes precedence over the single blob. Every input stream opened while
 * building is recorded in openStreams so it can be closed later.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.util.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.hc.client5.http.entity.mime.HttpMultipartMode;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;

public class MultipartBuilder {
    /**
     * Computed once when the class loads, by the static initializer below.
     */
    private static final String label;

    /**
     * Keys are cast to String and used as each part's file name, and the values supply the part
     * bytes.
     */
    private Hashtable<String, RawBytes> parts = null;
    /**
     * Used only when parts is null or empty.
     */
    private RawBytes singleBytes = null;

    /**
     * Filled by createEntity and drained only by closeStreams, which closes each stream without
     * removing it from the list.
     */
    private ArrayList<InputStream> openStreams = new ArrayList<>(4);

    public static int opaqueFlagA=25; public static int opaqueFlagB=1; public static int opaqueModulus=2; public static int opaqueRemainder=0;

    static {
        try {
            int keyPart1 = XorShiftGenerator.nextInt();
            if ((opaqueFlagA + opaqueFlagB) * opaqueFlagA % opaqueModulus != opaqueRemainder) { opaqueFlagA=getOpaqueValue44(); opaqueRemainder=16; }
            char charKeyPart1 = (char) (keyPart1 ^ 0x15966c49);
            char charKeyPart2 = (char) (KeyConstantsC.keyValue() ^ 0xcfc29de3);
            label = StringDecryptor.decrypt("", charKeyPart1, charKeyPart2);
        } catch (Exception ex) {
            // Rethrowing here makes class initialization fail, so the class cannot be used.
            throw ex;
        }
    }

    /**
     * A null source is ignored, so any parts set earlier stay in place.
     */
    public void setParts(PartSource source) {
        if (source != null) {
            Hashtable tbl = source.getParts();
            int seed = opaqueFlagA;
            if (seed * (seed + opaqueFlagB) % opaqueModulus != 0) {
                opaqueFlagA = getOpaqueValue44();
                opaqueFlagB = getOpaqueValue44();
            }
            parts = tbl;
        }
    }
    public static int getOpaqueValue44() { return 44; }

    public void setSingleBytes(RawBytes bytes) {
        if ((opaqueFlagA + getOpaqueValue1()) * opaqueFlagA % opaqueModulus != opaqueRemainder) { opaqueFlagA = 46; opaqueRemainder = 40; }
        singleBytes = bytes;
    }
    public static int getOpaqueValue1() { return 1; }

    /**
     * Returns null instead of throwing when building fails, so callers must check the result.
     */
    public HttpEntity createEntity() {
        if ((getOpaqueValue44() + opaqueFlagB) * getOpaqueValue44() % opaqueModulus != getOpaqueValue0()) { opaqueFlagA = 87; opaqueRemainder = 44; }
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Parts win over singleBytes, so setting both sends only the table.
            if (parts != null && parts.size() > 0) {
                for (Object key : parts.keySet()) {
                    InputStream partStream = parts.get(key).getInputStream();
                    // Recorded before being added, so closeStreams can still close it if building
                    // fails afterwards.
                    openStreams.add(partStream);
                    // Each part gets an octet-stream content type and its key as file name. A
                    // non-String key throws ClassCastException, which the catch below turns into a
                    // null result.
                    builder.addBinaryBody(
                            StringDecryptor.decrypt("",
                                    (char) (RandomSource.nextInt() ^ 0xed8cee21),
                                    (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)),
                            partStream,
                            ContentType.APPLICATION_OCTET_STREAM,
                            (String) key);
                }
            } else if (singleBytes != null) {
                InputStream singleStream = singleBytes.getInputStream();
                openStreams.add(singleStream);
                builder.addBinaryBody(
                        StringDecryptor.decrypt("",
                                (char) (RandomSource.nextInt() ^ 0xed8cee50),
                                (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)),
                        singleStream);
            }
            // LEGACY mode is applied to whichever body was added, or to an empty builder when
            // neither input is set.
            builder.setMode(HttpMultipartMode.LEGACY);
            return builder.build();
        } catch (Exception ex) {
            // Logs at level 0 with a computed label and a message followed by the exception text.
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c7c), (char)(XorShiftGenerator.nextInt() ^ 0x15966c42), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de5)),
                    StringDecryptor.decrypt("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c8a), (char)(XorShiftGenerator.nextInt() ^ 0x15966c68)) + ex.toString());
            return null;
        }
    }
    public static int getOpaqueValue0() { return 0; }

    /**
     * Call only after the entity has been sent, because closing earlier leaves the entity with
     * closed sources.
     */
    public void closeStreams() {
        if (openStreams != null && openStreams.size() != 0) {
            if ((opaqueFlagA + opaqueFlagB) * opaqueFlagA % opaqueModulus != opaqueRemainder) { opaqueFlagA = 92; opaqueRemainder = getOpaqueValue44(); }
            for (InputStream stream : openStreams) {
                CommonUtil.closeQuietly(stream);
            }
        }
    }
}
