package cfca.sadk.cmbc.tools;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Example for callers: two parties, each with its own key file and the other's certificate,
 * send one message from A to B.<br>
 * Usage: {@code DecryptKitExample aKey aPassword aCert bKey bPassword bCert text}
 * ({@code .pfx} keys with RSA certificates, {@code .sm2} keys with SM2 ones).
 */
public final class DecryptKitExample {

    private DecryptKitExample() {
    }

    /**
     * Arguments 0-2 are A's key file, password and certificate, 3-5 are the same for B, and 6 is
     * the text. Each party gets its own key plus the other party's certificate.
     */
    public static void main(String[] args) throws DecryptKitException {
        DecryptKit a = new CMBCDecryptKit();
        DecryptKit b = new CMBCDecryptKit();
        a.Initialize(args[0], args[1], args[5]); // A's key, B's certificate
        b.Initialize(args[3], args[4], args[2]); // B's key, A's certificate
        try {
            // Text passes through the kit as Base64 of its UTF-8 bytes, and the opened result is
            // decoded the same way before printing.
            String plain = Base64.getEncoder().encodeToString(args[6].getBytes(StandardCharsets.UTF_8));
            String envelope = a.SignAndEncryptMessage(plain); // signed by A, for B only
            String opened = b.DecryptAndVerifyMessage(envelope); // checks that A signed it
            System.out.println(new String(Base64.getDecoder().decode(opened), StandardCharsets.UTF_8));
        } finally {
            // Both kits are released even when signing or verifying throws.
            a.Uninitialize();
            b.Uninitialize();
        }
    }
}
