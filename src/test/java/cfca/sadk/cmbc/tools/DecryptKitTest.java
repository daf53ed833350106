/*
 * Tests the decrypt kit end to end using four generated parties, two RSA and two SM2, whose key
 * and certificate files sit in a class-wide temporary folder. Each kit pairs one party's private
 * key with its peer's certificate. The tests check that sealed messages and files open only for
 * the intended peer, and that bad input, misuse of the initialize lifecycle and tampered envelopes
 * each produce their specific error code. CMBCDecryptKit errors are checked through assertCode as
 * thrown exceptions; the PHP wrapper returns codes and error strings instead, and its static state
 * is torn down in a finally block.
 */
package cfca.sadk.cmbc.tools;

import cfca.sadk.cmbc.tools.php.PHPDecryptKit;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import static cfca.sadk.cmbc.tools.DecryptKitErrcode.*;
import static org.junit.Assert.*;

public class DecryptKitTest {
    /**
     * Created once for the whole class and deleted after the last test, so every test shares the
     * same key and certificate files.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();
    static File dir;
    /**
     * From their use below, each party has a key path, a certificate path, the in-memory key and
     * certificate, and kitFor, which returns a kit initialized with its own key and the given
     * peer's certificate. The boolean chooses SM2 over RSA.
     */
    static Party rsaA, rsaB, sm2A, sm2B;

    /**
     * Unlike Runnable, this lets the lambdas under test throw checked exceptions.
     */
    interface Call {
        Object run() throws Exception;
    }

    @BeforeClass
    public static void parties() throws Exception {
        dir = TMP.getRoot();
        rsaA = new Party(dir, "rsaA", false);
        rsaB = new Party(dir, "rsaB", false);
        sm2A = new Party(dir, "sm2A", true);
        sm2B = new Party(dir, "sm2B", true);
    }

    /**
     * The kit takes and returns Base64 text, so plaintext is encoded as UTF-8 bytes before it goes
     * in.
     */
    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String text(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /**
     * Passes only if call throws DecryptKitException with the expected code. A normal return
     * fails, and any other exception type propagates and errors the test. Codes are compared as
     * hex strings so a failure prints them readably.
     */
    static void assertCode(int expected, Call call) throws Exception {
        try {
            call.run();
            fail("expected error 0x" + Integer.toHexString(expected));
        } catch (DecryptKitException e) {
            assertEquals("0x" + Integer.toHexString(e.getErrorCode()), "0x" + Integer.toHexString(expected),
                    "0x" + Integer.toHexString(e.getErrorCode()));
        }
    }

    /** Initialize with own key and peer certificate; expect an error code. */
    static void assertInitCode(int expected, String key, String password, String cer) throws Exception {
        assertCode(expected, () -> new CMBCDecryptKit().Initialize(key, password, cer));
    }

    /**
     * Checks both directions between a and b. It then checks that the sender cannot open its own
     * envelope, because the envelope is sealed to the peer's certificate alone.
     */
    static void roundTrip(Party a, Party b) throws Exception {
        DecryptKit ka = a.kitFor(b), kb = b.kitFor(a);
        String envelope = ka.SignAndEncryptMessage(b64("付款 100.00 CNY"));
        assertEquals("付款 100.00 CNY", text(kb.DecryptAndVerifyMessage(envelope)));
        assertEquals("ok", text(ka.DecryptAndVerifyMessage(kb.SignAndEncryptMessage(b64("ok")))));
        // sealed for B: A itself cannot open it
        assertCode(ERRCODE_ENVELOPE_DECODED_FAILURE_OPENENVELOPE, () -> ka.DecryptAndVerifyMessage(envelope));
    }

    @Test
    public void rsaPartiesRoundTripAMessage() throws Exception {
        roundTrip(rsaA, rsaB);
    }

    @Test
    public void sm2PartiesRoundTripAMessage() throws Exception {
        roundTrip(sm2A, sm2B);
    }

    @Test
    public void initializeFromConfigFile() throws Exception {
        File config = new File(dir, "kit.properties");
        // Uses sm2B's key with sm2A's certificate, so the kit built from this file opens what sm2A
        // seals for sm2B.
        Files.write(config.toPath(), ("PrivateFile=" + sm2B.key + "\nPrivateFilePassword=" + Party.PASSWORD
                + "\nPeerCertFile=" + sm2A.cer + "\n").getBytes(StandardCharsets.ISO_8859_1));
        DecryptKit kb = new CMBCDecryptKit();
        assertEquals(ERRCODE_OKAY, kb.Initialize(config.getPath()));
        assertEquals("cfg", text(kb.DecryptAndVerifyMessage(sm2A.kitFor(sm2B).SignAndEncryptMessage(b64("cfg")))));
        // A missing config path fails with CONFIG_NOT_FOUND.
        assertCode(ERRCODE_CONFIG_NOT_FOUND, () -> new CMBCDecryptKit().Initialize(new File(dir, "none").getPath()));
        // Rewriting the file with only a password leaves out PrivateFile, which gives the more
        // specific CONFIG_NOT_FOUND_PRIVATEKEY.
        Files.write(config.toPath(), "PrivateFilePassword=x\n".getBytes(StandardCharsets.ISO_8859_1));
        assertCode(ERRCODE_CONFIG_NOT_FOUND_PRIVATEKEY, () -> new CMBCDecryptKit().Initialize(config.getPath()));
    }

    @Test
    public void uninitializeStopsTheKitAndAllowsANewInitialize() throws Exception {
        DecryptKit kit = rsaA.kitFor(rsaB);
        assertEquals(ERRCODE_OKAY, kit.Uninitialize());
        // Once uninitialized, the same instance refuses to work until Initialize is called again.
        assertCode(ERRCODE_NOT_INITIALIZED, () -> kit.SignAndEncryptMessage(b64("x")));
        // Reinitializing with SM2 material after RSA shows that nothing from the earlier setup is
        // kept.
        assertEquals(ERRCODE_OKAY, kit.Initialize(sm2A.key, Party.PASSWORD, sm2B.cer));
        assertEquals("again", text(sm2B.kitFor(sm2A).DecryptAndVerifyMessage(kit.SignAndEncryptMessage(b64("again")))));
    }

    @Test
    public void partiesRoundTripAFile() throws Exception {
        // 300000 bytes from a fixed seed make the input the same on every run and large enough to
        // exercise the file path rather than a tiny buffer.
        byte[] data = new byte[300_000];
        new Random(7).nextBytes(data);
        File plain = new File(dir, "plain.bin"), sealed = new File(dir, "sealed.p7"), out = new File(dir, "out.bin");
        Files.write(plain.toPath(), data);
        // The same three file names are reused for RSA and then SM2, each pass overwriting the
        // last.
        for (Party[] p : new Party[][] {{rsaA, rsaB}, {sm2A, sm2B}}) {
            assertEquals(ERRCODE_OKAY, p[0].kitFor(p[1]).SignAndEncryptFile(plain.getPath(), sealed.getPath()));
            assertEquals(ERRCODE_OKAY, p[1].kitFor(p[0]).DecryptAndVerifyFile(sealed.getPath(), out.getPath()));
            assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        }
        // the kit's temporary folder exists and its files are gone
        File[] left = new File("/tmp/SignAndEncryptFile/").listFiles((d, n) -> n.startsWith("plain.bin") || n.startsWith("sealed.p7"));
        assertNotNull(left);
        assertEquals(0, left.length);
    }

    @Test
    public void phpWrapperAnswersCodesAndErrcodeStrings() throws Exception {
        // The wrapper returns the error code rather than throwing it.
        assertEquals(ERRCODE_CONFIG_NOT_FOUND, PHPDecryptKit.Initialize(new File(dir, "none").getPath()));
        assertEquals(ERRCODE_OKAY, PHPDecryptKit.Initialize(rsaB.key, Party.PASSWORD, rsaA.cer));
        try {
            // A second Initialize returns HAS_INITIALIZED, which shows the wrapper keeps one
            // static kit.
            assertEquals(ERRCODE_HAS_INITIALIZED, PHPDecryptKit.Initialize(rsaB.key, Party.PASSWORD, rsaA.cer));
            DecryptKit ka = rsaA.kitFor(rsaB);
            assertEquals("php", text(PHPDecryptKit.DecryptAndVerifyMessage(ka.SignAndEncryptMessage(b64("php")))));
            assertEquals("back", text(ka.DecryptAndVerifyMessage(PHPDecryptKit.SignAndEncryptMessage(b64("back")))));
            // The input is not an envelope, so an error string comes back; only its prefix is
            // checked because the hint text can vary.
            assertTrue(PHPDecryptKit.DecryptAndVerifyMessage("bm9wZQ==").startsWith("$ERRCODE=0x70010021, ERRHINT="));
        } finally {
            // Uninitialize runs even if an assertion fails, so the static kit does not leak into
            // later tests.
            assertEquals(ERRCODE_OKAY, PHPDecryptKit.Uninitialize());
        }
        // After Uninitialize, the code is the one the exception test pairs with the
        // not-initialized message, and the hint is null.
        assertEquals("$ERRCODE=0x70010001, ERRHINT=null", PHPDecryptKit.SignAndEncryptMessage(b64("x")));
    }

    @Test
    public void exceptionReadsItsMessageFromTheBundle() {
        // The message text comes from the code alone, and toString prints the code in hex followed
        // by the message, with a hint only when one is given.
        assertTrue(new DecryptKitException(ERRCODE_NOT_INITIALIZED).toString()
                .contains("ErrorCode=0x70010001, ErrorMessage=操作未初始化"));
        assertTrue(new DecryptKitException(ERRCODE_PEERCERT_HAS_EXPIRED, "hint").toString()
                .endsWith("ErrorMessage=合作方证书结束日期早于当前时间, ErrorHint=hint]"));
    }

    @Test
    public void exampleRoundTripsAMessage() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer so the example's printed output can be
        // compared, and restored in finally so later output is unaffected.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            // The arguments give two parties' key, password and certificate plus a message; the
            // example is expected to print the message back after a round trip.
            DecryptKitExample.main(new String[] {rsaA.key, Party.PASSWORD, rsaA.cer, rsaB.key, Party.PASSWORD, rsaB.cer, "你好"});
        } finally {
            System.setOut(stdout);
        }
        assertEquals("你好", buffer.toString("UTF-8").trim());
    }

    @Test
    public void callsBeforeInitializeAndInitializeTwice() throws Exception {
        DecryptKit kit = new CMBCDecryptKit();
        String f = rsaA.cer;
        // Every operation before Initialize fails with NOT_INITIALIZED, even when given a real
        // file path.
        assertCode(ERRCODE_NOT_INITIALIZED, () -> kit.SignAndEncryptMessage(b64("x")));
        assertCode(ERRCODE_NOT_INITIALIZED, () -> kit.DecryptAndVerifyMessage("x"));
        assertCode(ERRCODE_NOT_INITIALIZED, () -> kit.SignAndEncryptFile(f, f + ".out"));
        assertCode(ERRCODE_NOT_INITIALIZED, () -> kit.DecryptAndVerifyFile(f, f + ".out"));
        assertEquals(ERRCODE_OKAY, kit.Initialize(rsaA.key, Party.PASSWORD, rsaB.cer));
        // Unlike the PHP wrapper, a second Initialize here throws HAS_INITIALIZED.
        assertCode(ERRCODE_HAS_INITIALIZED, () -> kit.Initialize(rsaA.key, Party.PASSWORD, rsaB.cer));
    }

    @Test
    public void wrongPasswordOrMissingParts() throws Exception {
        // A wrong password fails while the private key is being decoded, for both RSA and SM2.
        assertInitCode(ERRCODE_DECODED_FAILURE_PRIVATEKEY, rsaA.key, "wrong", rsaB.cer);
        assertInitCode(ERRCODE_DECODED_FAILURE_PRIVATEKEY, sm2A.key, "wrong", sm2B.cer);
        // Each null argument has its own missing-parameter code.
        assertInitCode(ERRCODE_MISSING_PARAMETERS_PASSWORD, rsaA.key, null, rsaB.cer);
        assertInitCode(ERRCODE_MISSING_PARAMETERS_PRIVATEKEY, null, Party.PASSWORD, rsaB.cer);
        assertInitCode(ERRCODE_MISSING_PARAMETERS_CMBCCERT, rsaA.key, Party.PASSWORD, null);
        // A path that does not exist gives FILE_NOT_FOUND_PRIVATEKEY.
        assertInitCode(ERRCODE_FILE_NOT_FOUND_PRIVATEKEY, rsaA.key + ".gone", Party.PASSWORD, rsaB.cer);
        // Passing a key file where a certificate is expected fails on its file extension.
        assertInitCode(ERRCODE_FILE_EXTENSION_INVALID_CMBCCERT, rsaA.key, Party.PASSWORD, rsaB.key);
        // an SM2 peer wants an .sm2 key
        assertInitCode(ERRCODE_FILE_EXTENSION_NOTMATCH_PRIVATEKEY, rsaA.key, Party.PASSWORD, sm2B.cer);
    }

    @Test
    public void certificatesOutOfDate() throws Exception {
        // As the expected codes show, the window -30 to -1 lies wholly before now and the window 1
        // to 30 wholly after it.
        Party expired = new Party(dir, "expired", true, -30, -1), early = new Party(dir, "early", true, 1, 30);
        // The same out-of-date party fails with a peer code when its certificate is the peer's and
        // with a local code when its key is the local one.
        assertInitCode(ERRCODE_PEERCERT_HAS_EXPIRED, sm2A.key, Party.PASSWORD, expired.cer);
        assertInitCode(ERRCODE_PEERCERT_NOT_YET_VALID, sm2A.key, Party.PASSWORD, early.cer);
        assertInitCode(ERRCODE_LOCALCERT_HAS_EXPIRED, expired.key, Party.PASSWORD, sm2A.cer);
        assertInitCode(ERRCODE_LOCALCERT_NOT_YET_VALID, early.key, Party.PASSWORD, sm2A.cer);
    }

    @Test
    public void keyThatDoesNotMatchItsCertificate() throws Exception {
        String rsa = new File(dir, "mixed.pfx").getPath(), sm2 = new File(dir, "mixed.sm2").getPath();
        String sm2WithRsaCert = new File(dir, "rsacert.sm2").getPath();
        // Each file pairs a private key with another party's certificate, using the extension that
        // matches the key type.
        Party.writeKey(rsa, rsaA.privateKey, rsaB.certificate);
        Party.writeKey(sm2, sm2A.privateKey, sm2B.certificate);
        Party.writeKey(sm2WithRsaCert, sm2A.privateKey, rsaA.certificate);
        // Same algorithm but a different certificate gives NOTMATCH_PRIVATEKEY_CERTIFICATE.
        assertInitCode(ERRCODE_NOTMATCH_PRIVATEKEY_CERTIFICATE, rsa, Party.PASSWORD, rsaA.cer);
        assertInitCode(ERRCODE_NOTMATCH_PRIVATEKEY_CERTIFICATE, sm2, Party.PASSWORD, sm2A.cer);
        // An SM2 key stored with an RSA certificate gives the algorithm mismatch code instead.
        assertInitCode(ERRCODE_NOTMATCH_PRIVATEKEY_CERALGORITHM, sm2WithRsaCert, Party.PASSWORD, sm2B.cer);
    }

    @Test
    public void tamperedOrForeignEnvelopes() throws Exception {
        DecryptKit kb = rsaB.kitFor(rsaA);
        char[] chars = new char[2000];
        Arrays.fill(chars, 'x');
        // 2000 characters make the ciphertext well over 320 bytes long, so the offset below stays
        // inside it.
        byte[] der = Base64.getDecoder().decode(rsaA.kitFor(rsaB).SignAndEncryptMessage(b64(new String(chars))));
        // flip one byte of ciphertext that holds signed content: the content no longer matches its signature
        int cipherLength = EnvelopedData.getInstance(ContentInfo.getInstance(der).getContent())
                .getEncryptedContentInfo().getEncryptedContent().getOctets().length;
        // Counts back cipherLength bytes from the end of the DER and moves 320 further in. For
        // example, with a 3000-byte DER and a 2300-byte ciphertext, byte 1020 has its lowest bit
        // flipped.
        der[der.length - cipherLength + 320] ^= 1;
        assertCode(ERRCODE_INVALID_SIGNATURE, () -> kb.DecryptAndVerifyMessage(Base64.getEncoder().encodeToString(der)));
        // Text that is not an envelope fails at opening, before any signature check.
        assertCode(ERRCODE_ENVELOPE_DECODED_FAILURE_OPENENVELOPE, () -> kb.DecryptAndVerifyMessage("not an envelope"));
        // signed by someone other than the expected peer
        Party c = new Party(dir, "rsaC", false);
        // C seals for rsaB, so kb can open the envelope; only the check of the signer against rsaA
        // fails.
        assertCode(ERRCODE_SIGNEDCERT_NOT_MATCH, () -> kb.DecryptAndVerifyMessage(c.kitFor(rsaB).SignAndEncryptMessage(b64("c"))));
    }
}
