// Stands in for cfca.util.EnvelopeUtil of the CFCA SADK (not served): PKCS#7 (CMS)
// EnvelopedData, built and opened with BouncyCastle's ASN.1 classes and ciphers. The content
// key is sent to each recipient certificate by key transport: RSA/PKCS#1 v1.5 for an RSA
// certificate, SM2 encryption (BouncyCastle's "SM2" cipher, C1C2C3) for an SM2 one. Content
// ciphers: "DESede/CBC/PKCS7Padding" and "SM4/CBC/PKCS7Padding". Messages travel as Base64 of
// the DER; files hold the DER itself (read whole into memory). The own certificate picks the
// recipient entry by issuer and serial number. The content types are the PKCS#7 ones for SM2
// too, not GM/T 0010's. The Session arguments are not needed here.
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.util.cipher.lib.Session;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;

public final class EnvelopeUtil {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private EnvelopeUtil() {
    }

    public static byte[] envelopeMessage(byte[] source, String alg, X509Cert[] recipients) throws PKIException {
        return Base64.encode(envelope(source, alg, recipients));
    }

    public static byte[] openEvelopedMessage(byte[] base64Enveloped, PrivateKey key, X509Cert cert, Session session)
            throws PKIException {
        return open(Base64.decode(base64Enveloped), key, cert);
    }

    public static void envelopeFile(String sourceFile, String envelopedFile, String alg, X509Cert[] recipients)
            throws PKIException {
        try {
            Files.write(Paths.get(envelopedFile), envelope(Files.readAllBytes(Paths.get(sourceFile)), alg, recipients));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot envelope " + sourceFile + " into " + envelopedFile, e);
        }
    }

    public static void openEnvelopedFile(String envelopedFile, String sourceFile, PrivateKey key, X509Cert cert,
            Session session) throws PKIException {
        try {
            Files.write(Paths.get(sourceFile), open(Files.readAllBytes(Paths.get(envelopedFile)), key, cert));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot open " + envelopedFile + " into " + sourceFile, e);
        }
    }

    private static byte[] envelope(byte[] source, String alg, X509Cert[] recipients) throws PKIException {
        boolean sm4 = "SM4/CBC/PKCS7Padding".equalsIgnoreCase(alg);
        if (!sm4 && !"DESede/CBC/PKCS7Padding".equalsIgnoreCase(alg)) {
            throw new PKIException("unsupported envelope algorithm: " + alg);
        }
        if (source == null || recipients == null || recipients.length == 0) {
            throw new PKIException("nothing to envelope or no recipient");
        }
        try {
            byte[] contentKey = random(sm4 ? 16 : 24);
            byte[] iv = random(sm4 ? 16 : 8);
            ASN1ObjectIdentifier contentAlg = sm4 ? GMObjectIdentifiers.sms4_cbc : PKCSObjectIdentifiers.des_EDE3_CBC;
            byte[] encrypted = content(Cipher.ENCRYPT_MODE, contentAlg, contentKey, iv, source);
            ASN1EncodableVector infos = new ASN1EncodableVector();
            for (X509Cert recipient : recipients) {
                boolean sm2 = CertUtil.isSM2Cert(recipient);
                Cipher wrap = Cipher.getInstance(sm2 ? "SM2" : "RSA/ECB/PKCS1Padding", "BC");
                wrap.init(Cipher.ENCRYPT_MODE, recipient.getPublicKey(), RANDOM);
                AlgorithmIdentifier wrapAlg = sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt)
                        : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
                infos.add(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(issuerAndSerial(recipient)),
                        wrapAlg, new DEROctetString(wrap.doFinal(contentKey)))));
            }
            EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(contentAlg, new DEROctetString(iv)), new DEROctetString(encrypted));
            EnvelopedData data = new EnvelopedData(null, new DERSet(infos), content, (ASN1Set) null);
            return new ContentInfo(CMSObjectIdentifiers.envelopedData, data).getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            throw new PKIException("cannot make the PKCS#7 envelope (" + alg + ")", e);
        }
    }

    private static byte[] open(byte[] der, PrivateKey key, X509Cert cert) throws PKIException {
        EnvelopedData data;
        try {
            ContentInfo info = ContentInfo.getInstance(der);
            if (!CMSObjectIdentifiers.envelopedData.equals(info.getContentType())) {
                throw new PKIException("not a PKCS#7 envelope");
            }
            data = EnvelopedData.getInstance(info.getContent());
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("not a readable PKCS#7 envelope", e);
        }
        try {
            IssuerAndSerialNumber mine = issuerAndSerial(cert);
            ASN1Set infos = data.getRecipientInfos();
            for (int i = 0; i < infos.size(); i++) {
                KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(infos.getObjectAt(i)).getInfo());
                if (!mine.equals(IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId()))) {
                    continue;
                }
                boolean sm2 = GMObjectIdentifiers.sm2encrypt.equals(info.getKeyEncryptionAlgorithm().getAlgorithm());
                Cipher unwrap = Cipher.getInstance(sm2 ? "SM2" : "RSA/ECB/PKCS1Padding", "BC");
                unwrap.init(Cipher.DECRYPT_MODE, key);
                byte[] contentKey = unwrap.doFinal(info.getEncryptedKey().getOctets());
                EncryptedContentInfo content = data.getEncryptedContentInfo();
                AlgorithmIdentifier alg = content.getContentEncryptionAlgorithm();
                byte[] iv = ASN1OctetString.getInstance(alg.getParameters()).getOctets();
                return content(Cipher.DECRYPT_MODE, alg.getAlgorithm(), contentKey, iv, content.getEncryptedContent().getOctets());
            }
        } catch (Exception e) {
            throw new PKIException("cannot open the PKCS#7 envelope", e);
        }
        throw new PKIException("the PKCS#7 envelope is not meant for this certificate");
    }

    private static byte[] content(int mode, ASN1ObjectIdentifier alg, byte[] key, byte[] iv, byte[] input) throws Exception {
        String name;
        if (GMObjectIdentifiers.sms4_cbc.equals(alg)) {
            name = "SM4";
        } else if (PKCSObjectIdentifiers.des_EDE3_CBC.equals(alg)) {
            name = "DESede";
        } else {
            throw new PKIException("unsupported content cipher " + alg);
        }
        Cipher c = Cipher.getInstance(name + "/CBC/PKCS7Padding", "BC");
        c.init(mode, new SecretKeySpec(key, name), new IvParameterSpec(iv));
        return c.doFinal(input);
    }

    private static IssuerAndSerialNumber issuerAndSerial(X509Cert cert) {
        Certificate c = Certificate.getInstance(cert.getEncoded());
        return new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue());
    }

    private static byte[] random(int length) {
        byte[] b = new byte[length];
        RANDOM.nextBytes(b);
        return b;
    }
}
