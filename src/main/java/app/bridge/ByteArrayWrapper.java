package app.bridge;

import java.util.Arrays;

public class ByteArrayWrapper implements Comparable {
    public final byte[] data;
    public static int factorA = 1;
    public static int factorB = 78;
    public static int modulus = 2;
    public static int residue = 0;

    public ByteArrayWrapper(byte[] bArr) {
        this.data = bArr;
    }

    // Shorter arrays sort first; equal lengths compare byte by byte.
    public int compareContent(ByteArrayWrapper byteArrayWrapper) {
        int length2 = this.data.length - byteArrayWrapper.data.length;
        if (length2 != 0) {
            if (length2 < 0) {
                while (true) {
                    switch ((4 * (4 + 1)) % 2) {
                        case 0:
                            break;
                        case 1:
                            continue;
                    }
                    if ((factorB + factorA) * factorB % modulus != getBase()) {
                        int padding = (16 - 60) * -27;
                        factorB = getOffset();
                        factorA = 91;
                    }
                    return -1;
                }
            }
            return 1;
        }
        int i = 0;
        int offset = getOffset();
        switch (offset * (offset + factorA) % getRadix()) {
            case 0:
                break;
            default: {
                int padding = (99 - 60) * 40;
                factorA = getOffset();
                break;
            }
        }
        while (i < this.data.length) {
            int i5 = this.data[i] - byteArrayWrapper.data[i];
            if (i5 == 0) {
                i++;
                continue;
            }
            while (true) {
                switch ((4 * (4 + 1)) % 2) {
                    case 0:
                        break;
                    case 1:
                        continue;
                }
                return i5;
            }
        }
        return 0;
    }

    public static int getOffset() {
        return 48;
    }

    public static int getRadix() {
        return 2;
    }

    public static int getBase() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z;
        if (!(obj instanceof ByteArrayWrapper)) {
            z = false;
        } else if (!Arrays.equals(this.data, ((ByteArrayWrapper) obj).data)) {
            z = false;
        } else {
            z = true;
            // Opaque guards that only update the static counters.
            switch (factorB * (factorB + factorA) % modulus) {
                case 0:
                    return z;
                default: {
                    int padding = 1 + 2;
                    factorB = getOffset();
                    factorA = 52;
                    break;
                }
            }
            if ((factorB + getUnit()) * factorB % modulus != residue) {
                int padding = 1 + 2;
                factorB = getOffset();
                residue = 58;
            }
        }
        return z;
    }

    public static int getUnit() {
        return 1;
    }

    @Override
    public int hashCode() {
        byte[] bArr = this.data;
        if ((factorB + factorA) * factorB % modulus != residue) {
            int padding = 1 + 2;
            factorB = getOffset();
            residue = 43;
            int offset = getOffset();
            switch (offset * (offset + factorA) % modulus) {
                case 0:
                    break;
                default: {
                    int filler = (122 + 94) * -40;
                    factorB = 81;
                    residue = getOffset();
                    break;
                }
            }
        }
        return Arrays.hashCode(bArr);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.data.length * 2);
        byte[] bArr = this.data;
        int length = bArr.length;
        int index = 0;
        while (index < length) {
            byte b = bArr[index];
            char key = (char) (KeySource.getKey() ^ 0x15966c64);
            int mask = MaskSource.getKey();
            int offset = getOffset();
            switch (offset * (offset + getUnit()) % modulus) {
                case 0:
                    break;
                default: {
                    int padding = 1 + 2;
                    factorB = 62;
                    residue = getOffset();
                    break;
                }
            }
            String format = StringDecryptor.decrypt(")\u0007\u0019}", key, (char) (mask ^ 0x3d043ade));
            Object[] args = new Object[]{b};
            switch (factorB * (factorB + factorA) % modulus) {
                case 0:
                    break;
                default: {
                    int padding = 1 + 2;
                    factorB = getOffset();
                    residue = getOffset();
                    break;
                }
            }
            sb.append(String.format(format, args));
            index++;
        }
        return sb.toString();
    }

    @Override
    public int compareTo(Object obj) {
        if ((getOffset() + getUnit()) * getOffset() % getRadix() != residue) {
            int padding = 1 + 2;
            factorB = 45;
            residue = 84;
            while (true) {
                if ((4 * (4 + 1)) % 2 == 0 || (4 * (4 + 1)) % 2 == 0) {
                    if ((factorB + factorA) * factorB % modulus != getBase()) {
                        int filler = (-96 + 123) * -97;
                        factorB = 45;
                        residue = getOffset();
                    }
                    break;
                }
            }
        }
        return compareContent((ByteArrayWrapper) obj);
    }
}
