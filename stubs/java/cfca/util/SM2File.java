// Not a SADK class: the replacement's own .sm2 key file, read by KeyUtil.getPrivateKeyFromSM2
// and CertUtil.getCertFromSM2 and made by write (for callers and tests). The file is the Base64
// text of the DER structure
//   SEQUENCE { INTEGER 1,
//              SEQUENCE { OID 1.2.156.10197.6.1.4.2.1, OID 1.2.156.10197.1.104.2 (SM4-CBC),
//                         OCTET STRING SM4-CBC-PKCS7(32-byte private value d) },
//              SEQUENCE { OID 1.2.156.10197.6.1.4.2.1, OCTET STRING DER certificate } }
// with the SM4 key and IV being the first and last 16 bytes of SM3(UTF-8 password). This is
// modelled on the layout CFCA's .sm2 files are described as having, but it was never checked
// against a file CFCA made. One unsalted hash is weak protection: keep the file itself private.
// A wrong password gives bad padding or a value that is not 32 bytes: a PKIException.
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.util.BigIntegers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;

public final class SM2File {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static final ASN1ObjectIdentifier DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");

    private SM2File() {
    }

    /** Writes key and certificate to file, the key sealed with password. */
    public static void write(String file, String password, PrivateKey key, X509Cert cert) throws PKIException {
        try {
            byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) key).getS());
            ASN1EncodableVector keyPart = new ASN1EncodableVector();
            keyPart.add(DATA);
            keyPart.add(GMObjectIdentifiers.sms4_cbc);
            keyPart.add(new DEROctetString(sm4(Cipher.ENCRYPT_MODE, password, d)));
            ASN1EncodableVector all = new ASN1EncodableVector();
            all.add(new ASN1Integer(1));
            all.add(new DERSequence(keyPart));
            all.add(new DERSequence(new ASN1Encodable[] {DATA, new DEROctetString(cert.getEncoded())}));
            byte[] der = new DERSequence(all).getEncoded(ASN1Encoding.DER);
            Files.write(Paths.get(file), Base64.encode(der));
        } catch (Exception e) {
            throw new PKIException("cannot write " + file, e);
        }
    }

    static PrivateKey readPrivateKey(String file, String password) throws PKIException {
        byte[] d;
        try {
            d = sm4(Cipher.DECRYPT_MODE, password, read(file)[0]);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot open the key of " + file + " (wrong password?)", e);
        }
        if (d.length != 32) {
            throw new PKIException("cannot open the key of " + file + " (wrong password?)");
        }
        ECPrivateKeySpec spec = new ECPrivateKeySpec(new BigInteger(1, d), ECNamedCurveTable.getParameterSpec("sm2p256v1"));
        return new BCECPrivateKey("SM2", spec, BouncyCastleProvider.CONFIGURATION);
    }

    static X509Cert readCert(String file) throws PKIException {
        return new X509Cert(read(file)[1]);
    }

    /** The sealed key and the certificate's DER. */
    private static byte[][] read(String file) throws PKIException {
        try {
            ASN1Sequence all = ASN1Sequence.getInstance(Base64.decode(Files.readAllBytes(Paths.get(file))));
            ASN1Sequence keyPart = ASN1Sequence.getInstance(all.getObjectAt(1));
            ASN1Sequence certPart = ASN1Sequence.getInstance(all.getObjectAt(2));
            return new byte[][] {
                ASN1OctetString.getInstance(keyPart.getObjectAt(2)).getOctets(),
                ASN1OctetString.getInstance(certPart.getObjectAt(1)).getOctets()};
        } catch (Exception e) {
            throw new PKIException("not an .sm2 key file: " + file, e);
        }
    }

    private static byte[] sm4(int mode, String password, byte[] data) throws Exception {
        SM3Digest sm3 = new SM3Digest();
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        byte[] hash = new byte[32];
        sm3.update(pw, 0, pw.length);
        sm3.doFinal(hash, 0);
        Cipher c = Cipher.getInstance("SM4/CBC/PKCS7Padding", "BC");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "SM4"), new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return c.doFinal(data);
    }
}
