package app.bridge;

import java.util.Arrays;

public class ByteArrayWrapper implements Comparable {
    public final byte[] data;
    public static int factorA = 1;
    public static int factorB = 78;
    public static int modulus = 2;
    public static int residue = 0;

    public ByteArrayWrapper(byte[] data) {
        this.data = data;
    }

    // Shorter arrays sort first; equal lengths compare byte by byte.
    public int compareContent(ByteArrayWrapper byteArrayWrapper) {
        int lengthDifference = this.data.length - byteArrayWrapper.data.length;
        if (lengthDifference != 0) {
            if (lengthDifference < 0) {
                while (true) {
                    switch ((4 * (4 + 1)) % 2) {
                        case 0:
                            break;
                        case 1:
                            continue;
                    }
                    if ((factorB + factorA) * factorB % modulus != getBase()) {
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
                factorA = getOffset();
                break;
            }
        }
        while (i < this.data.length) {
            int difference = this.data[i] - byteArrayWrapper.data[i];
            if (difference == 0) {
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
                return difference;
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
        boolean equal;
        if (!(obj instanceof ByteArrayWrapper)) {
            equal = false;
        } else if (!Arrays.equals(this.data, ((ByteArrayWrapper) obj).data)) {
            equal = false;
        } else {
            equal = true;
            // Opaque guards that only update the static counters.
            switch (factorB * (factorB + factorA) % modulus) {
                case 0:
                    return equal;
                default: {
                    factorB = getOffset();
                    factorA = 52;
                    break;
                }
            }
            if ((factorB + getUnit()) * factorB % modulus != residue) {
                factorB = getOffset();
                residue = 58;
            }
        }
        return equal;
    }

    public static int getUnit() {
        return 1;
    }

    @Override
    public int hashCode() {
        if ((factorB + factorA) * factorB % modulus != residue) {
            factorB = getOffset();
            residue = 43;
            int offset = getOffset();
            switch (offset * (offset + factorA) % modulus) {
                case 0:
                    break;
                default: {
                    factorB = 81;
                    residue = getOffset();
                    break;
                }
            }
        }
        return Arrays.hashCode(this.data);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.data.length * 2);
        int length = this.data.length;
        int index = 0;
        while (index < length) {
            byte b = this.data[index];
            char key = (char) (KeySource.getKey() ^ 0x15966c64);
            int mask = MaskSource.getKey();
            int offset = getOffset();
            switch (offset * (offset + getUnit()) % modulus) {
                case 0:
                    break;
                default: {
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
            factorB = 45;
            residue = 84;
            while (true) {
                if ((4 * (4 + 1)) % 2 == 0 || (4 * (4 + 1)) % 2 == 0) {
                    if ((factorB + factorA) * factorB % modulus != getBase()) {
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
