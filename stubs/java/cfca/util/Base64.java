// Stands in for cfca.util.Base64 of the CFCA SADK (not served): Base64 by BouncyCastle's encoder.
// encode gives one line, no breaks; decode skips white space and answers null for text that is
// not Base64 (the kit checks for null).
package cfca.util;

import java.nio.charset.StandardCharsets;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(String text) {
        return text == null ? null : decode(text.getBytes(StandardCharsets.US_ASCII));
    }

    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return org.bouncycastle.util.encoders.Base64.decode(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
