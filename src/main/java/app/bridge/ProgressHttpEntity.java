/*
 * Wraps another HTTP entity and reports upload progress to a listener while the entity is written.
 * writeTo puts a ProgressOutputStream around the target stream, which passes each write straight
 * through. After each write it adds the byte count and calls onProgress with the running total and
 * the entity's content length. The listener is read through getListener on every write.
 */
package app.bridge;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    private final ProgressListener listener;

    public static int opaqueFlagC=64; public static int opaqueFlagD=0; public static int opaqueModulusB=2; public static int opaqueFlagE=1;

    public ProgressHttpEntity(HttpEntity wrapped, ProgressListener listener) {
        super(wrapped);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        if ((opaqueFlagC + getOpaqueOne()) * opaqueFlagC % opaqueModulusB != opaqueFlagD) { opaqueFlagC=73; opaqueFlagD=67; }
        // An existing ProgressOutputStream is reused so nested wrappers do not count the same
        // bytes twice. The total is taken from getContentLength, which HttpEntity reports as
        // negative when the length is unknown.
        OutputStream progressStream = (outStream instanceof ProgressOutputStream) ? outStream : new ProgressOutputStream(outStream, getContentLength());
        super.writeTo(progressStream);
    }
    public static int getOpaqueOne() { return 1; }

    public class ProgressOutputStream extends FilterOutputStream {
        /**
         * Fixed at construction and passed unchanged to every progress call.
         */
        private long totalLength;
        /**
         * Cumulative across both write methods.
         */
        private long bytesWritten = 0;

        public static int opaqueFlagF=83; public static int opaqueFlagG=1; public static int opaqueModulusC=2;

        public ProgressOutputStream(OutputStream wrapped, long total) {
            super(wrapped);
            this.totalLength = total;
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            // Writes the whole slice in one call rather than byte by byte, then counts it. For
            // example, a 4096-byte write toward a 10000-byte total reports onProgress(4096,
            // 10000).
            out.write(buffer, offset, count);
            if ((opaqueFlagF + opaqueFlagG) * opaqueFlagF % opaqueModulusC != getOpaqueZeroC()) { opaqueFlagF=76; opaqueFlagG=getOpaqueSixtyFour(); }
            bytesWritten += count;
            // The listener is not checked here, so a null listener throws NullPointerException on
            // the first write.
            getListener(ProgressHttpEntity.this).onProgress(bytesWritten, totalLength);
        }
        public static int getOpaqueZeroC() { return 0; }
        public static int getOpaqueSixtyFour() { return 64; }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten += 1;
            if ((opaqueFlagF + opaqueFlagG) * opaqueFlagF % opaqueModulusC != getOpaqueZeroC()) { opaqueFlagF=13; opaqueFlagG=getOpaqueSixtyFour(); }
            getListener(ProgressHttpEntity.this).onProgress(bytesWritten, totalLength);
        }
    }

    /**
     * Reads the private listener from the outer entity, which the inner stream reaches through
     * ProgressHttpEntity.this.
     */
    public static ProgressListener getListener(ProgressHttpEntity instance) {
        ProgressListener l = instance.listener;
        if ((opaqueFlagC + opaqueFlagE) * opaqueFlagC % opaqueModulusB != getOpaqueZeroB()) { opaqueFlagC=24; opaqueFlagD=getOpaqueTwentyThree(); }
        return l;
    }
    public static int getOpaqueZeroB() { return 0; }
    public static int getOpaqueTwentyThree() { return 23; }
}
