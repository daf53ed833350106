/*
 * Builds throwaway key material for decrypt-kit tests. Each Party generates an SM2 or RSA key pair
 * and self-signs a certificate for it. It then writes that certificate as DER to name.cer, and the
 * key with the certificate to name.sm2 or name.pfx in the given directory. The static initializer
 * registers the BouncyCastle provider at class load, before any constructor asks for "BC".
 * writeKey can also pair a key with an unrelated certificate on its own. kitFor loads this party's
 * key file and the peer's .cer into a new kit and fails the test unless Initialize returns the
 * okay code.
 */
package cfca.sadk.cmbc.tools;

import cfca.util.SM2File;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

/** A test party: a fresh key pair, a self-signed certificate, its .cer file and its key file. */
final class Party {
    /**
     * Protects every key file written here, and kitFor passes the same value to Initialize, so
     * both ends change together.
     */
    static final String PASSWORD = "secret";
    /**
     * Kept long so that fromDays * DAY is computed in long: 365 days is 31 536 000 000 ms, which
     * would overflow an int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    final boolean sm2;
    final PrivateKey privateKey;
    final X509Certificate certificate;
    final String cer;
    final String key;

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    /** A party valid from fromDays to toDays from now, its files named name.cer and name.pfx or .sm2. */
    Party(File dir, String name, boolean sm2, int fromDays, int toDays) throws Exception {
        this.sm2 = sm2;
        // SM2 keys are elliptic-curve keys on the sm2p256v1 curve and need the BC provider, while
        // RSA comes from the default provider.
        KeyPairGenerator gen = sm2 ? KeyPairGenerator.getInstance("EC", "BC") : KeyPairGenerator.getInstance("RSA");
        if (sm2) {
            gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        } else {
            gen.initialize(1024); // test keys: small for speed
        }
        KeyPair pair = gen.generateKeyPair();
        privateKey = pair.getPrivate();
        long now = System.currentTimeMillis();
        X500Name subject = new X500Name("CN=" + name);
        // Subject is also the issuer, so the certificate is self-signed. The random 64-bit serial
        // gives each certificate its own number. A negative toDays yields an already expired
        // certificate, and a positive fromDays yields one that is not yet valid.
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(subject, new BigInteger(64, new SecureRandom()),
                new Date(now + fromDays * DAY), new Date(now + toDays * DAY), subject, pair.getPublic())
                .build(new JcaContentSignerBuilder(sm2 ? "SM3withSM2" : "SHA256withRSA").build(privateKey));
        certificate = new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
        cer = new File(dir, name + ".cer").getPath();
        Files.write(new File(cer).toPath(), holder.getEncoded());
        key = new File(dir, name + (sm2 ? ".sm2" : ".pfx")).getPath();
        writeKey(key, privateKey, certificate);
    }

    Party(File dir, String name, boolean sm2) throws Exception {
        // Starts a day in the past so the certificate is already valid when used, and lasts 365
        // days.
        this(dir, name, sm2, -1, 365);
    }

    /** Writes key and cert (which need not match) to a .pfx or .sm2 file, by its extension. */
    static void writeKey(String file, PrivateKey key, X509Certificate cert) throws Exception {
        // The extension alone picks the format; any name not ending in .sm2 is written as PKCS#12.
        if (file.endsWith(".sm2")) {
            SM2File.write(file, PASSWORD, key, new X509Cert(cert.getEncoded()));
            return;
        }
        KeyStore store = KeyStore.getInstance("PKCS12", "BC");
        // Loading with nulls creates an empty store, which must happen before setKeyEntry.
        store.load(null, null);
        store.setKeyEntry("key", key, PASSWORD.toCharArray(), new Certificate[] {cert});
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
    }

    /** A kit holding this party's key and the peer's certificate. */
    DecryptKit kitFor(Party peer) throws DecryptKitException {
        DecryptKit kit = new CMBCDecryptKit();
        assertOkay(kit.Initialize(key, PASSWORD, peer.cer));
        return kit;
    }

    private static void assertOkay(int code) {
        org.junit.Assert.assertEquals(DecryptKitErrcode.ERRCODE_OKAY, code);
    }
}
