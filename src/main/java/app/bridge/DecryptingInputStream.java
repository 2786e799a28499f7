/*
 * Wraps a stream in a CipherInputStream, so reads yield data passed through the given Cipher. It
 * overrides available() to report the count from the wrapped stream rather than from the cipher
 * stream's own buffer. The public static fields are read by available() and may be rewritten by
 * it, but they do not change its result.
 */
package app.bridge;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class DecryptingInputStream extends CipherInputStream {

    public DecryptingInputStream(InputStream in, Cipher c) {
        super(in, c);
    }
    public static int ONE_VALUE_D = 1;
    public static int TWO_VALUE_D = 2;

    /**
     * Returns in.available() on the first pass. parity is 20, so 20 % 2 == 0 holds and parity % 2
     * selects case 0. That break ends only the switch, which leads to the return below.
     */
    @Override
    public int available() throws IOException {
        if ((getBaseThirtySeven() * (getBaseThirtySeven() + ONE_VALUE_D)) % TWO_VALUE_D != 0) {
            ONE_VALUE_D = getBaseThirtySeven();
        }
        retry:
        while (true) {
            int parity = 4 * (4 + 1);
            if ((getBaseThirtySeven() * (getBaseThirtySeven() + ONE_VALUE_D)) % TWO_VALUE_D != 0) {
                ONE_VALUE_D = (1 + 2) * 33;
            }
            while (true) {
                if (4 * (4 + 1) % 2 == 0) {
                    switch (parity % 2) {
                        case 0:
                            break;
                        case 1:
                            continue retry;
                        default:
                            while (true) {
                                switch (4 * (4 + 1) % 2) {
                                    case 0:
                                        return in.available();
                                    case 1:
                                        continue retry;
                                    default:
                                        continue;
                                }
                            }
                    }
                    // Reports what the underlying stream has, not the decrypted buffer.
                    return in.available();
                }
            }
        }
    }

    public static int getBaseThirtySeven() {
        return 37;
    }

}
