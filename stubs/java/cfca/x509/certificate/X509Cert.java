// Stands in for cfca.x509.certificate.X509Cert of the CFCA SADK (not served): an X.509
// certificate read from DER, PEM or bare Base64, parsed by BouncyCastle. As in the SADK, the
// public key of an SM2 certificate (EC key on curve sm2p256v1) reports the algorithm "SM2".
// Two certificates are equal when their encodings are. X509Cert(byte[]) and getEncoded() are
// for the replacement's own classes.
package cfca.x509.certificate;

import cfca.sm2rsa.common.PKIException;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

public class X509Cert {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private final byte[] encoded;
    private final X509Certificate cert;
    private final PublicKey publicKey;

    public X509Cert(InputStream in) throws PKIException {
        this(readAll(in));
    }

    public X509Cert(byte[] data) throws PKIException {
        try {
            X509CertificateHolder holder = new X509CertificateHolder(toDer(data));
            encoded = holder.getEncoded();
            cert = new JcaX509CertificateConverter().setProvider("BC").getCertificate(holder);
            AlgorithmIdentifier keyAlg = holder.getSubjectPublicKeyInfo().getAlgorithm();
            if (X9ObjectIdentifiers.id_ecPublicKey.equals(keyAlg.getAlgorithm())
                    && GMObjectIdentifiers.sm2p256v1.equals(keyAlg.getParameters())) {
                BCECPublicKey ec = (BCECPublicKey) cert.getPublicKey();
                publicKey = new BCECPublicKey("SM2", new ECPublicKeySpec(ec.getQ(), ec.getParameters()),
                        BouncyCastleProvider.CONFIGURATION);
            } else {
                publicKey = cert.getPublicKey();
            }
        } catch (Exception e) {
            throw new PKIException("not an X.509 certificate", e);
        }
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Date getNotBefore() {
        return cert.getNotBefore();
    }

    public Date getNotAfter() {
        return cert.getNotAfter();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof X509Cert && Arrays.equals(encoded, ((X509Cert) o).encoded);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encoded);
    }

    private static byte[] toDer(byte[] data) {
        if (data.length > 0 && data[0] == 0x30) {
            return data;
        }
        String text = new String(data, StandardCharsets.US_ASCII).replaceAll("-----[A-Z0-9 ]+-----", "");
        return Base64.decode(text.replaceAll("\\s", ""));
    }

    private static byte[] readAll(InputStream in) throws PKIException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKIException("cannot read certificate", e);
        }
    }
}
