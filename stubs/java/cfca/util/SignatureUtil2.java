// Stands in for cfca.util.SignatureUtil2 of the CFCA SADK (not served): PKCS#7 (CMS) SignedData
// with the content attached, made and checked by BouncyCastle's CMS classes. Messages travel as
// Base64 of the DER; files hold the DER itself (read whole into memory). The signer's
// certificate goes into the SignedData; verifying takes it from there and keeps it and the
// content for getSignerCert/getSourceData. The content types are the PKCS#7 ones for SM2 too,
// not GM/T 0010's (1.2.156.10197.6.1.4.2.x). The Session arguments are not needed here.
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.util.cipher.lib.Session;
import cfca.x509.certificate.X509Cert;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivateKey;
import java.security.Security;
import java.util.Collection;

public final class SignatureUtil2 {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private X509Cert signerCert;
    private byte[] sourceData;

    public byte[] p7SignMessageAttach(String alg, byte[] source, PrivateKey key, X509Cert cert, Session session)
            throws PKIException {
        return Base64.encode(sign(alg, source, key, cert));
    }

    public boolean p7VerifyMessageAttach(byte[] base64Signed, Session session) throws PKIException {
        return verify(Base64.decode(base64Signed));
    }

    public void p7SignFileAttach(String alg, String sourceFile, String signedFile, PrivateKey key, X509Cert cert,
            Session session) throws PKIException {
        try {
            Files.write(Paths.get(signedFile), sign(alg, Files.readAllBytes(Paths.get(sourceFile)), key, cert));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot sign " + sourceFile + " into " + signedFile, e);
        }
    }

    /** Writes the content to sourceFile only when the signature holds. */
    public boolean p7VerifyFileAttach(String signedFile, String sourceFile, Session session) throws PKIException {
        try {
            boolean ok = verify(Files.readAllBytes(Paths.get(signedFile)));
            if (ok) {
                Files.write(Paths.get(sourceFile), sourceData);
            }
            return ok;
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot verify " + signedFile + " into " + sourceFile, e);
        }
    }

    public X509Cert getSignerCert() {
        return signerCert;
    }

    public byte[] getSourceData() {
        return sourceData;
    }

    private static byte[] sign(String alg, byte[] source, PrivateKey key, X509Cert cert) throws PKIException {
        try {
            X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(
                    new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build())
                            .build(new JcaContentSignerBuilder(alg).setProvider("BC").build(key), holder));
            gen.addCertificate(holder);
            return gen.generate(new CMSProcessableByteArray(source), true).getEncoded(ASN1Encoding.DER);
        } catch (Exception e) {
            throw new PKIException("PKCS#7 sign failed (" + alg + ")", e);
        }
    }

    /** False when the signature or the content digest does not hold; an exception when unreadable. */
    private boolean verify(byte[] der) throws PKIException {
        try {
            CMSSignedData signed = new CMSSignedData(der);
            if (signed.getSignedContent() == null) {
                throw new PKIException("the PKCS#7 signature has no attached content");
            }
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            if (signers.size() != 1) {
                throw new PKIException("expected one signer, found " + signers.size());
            }
            SignerInformation signer = signers.iterator().next();
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> certs = signed.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty()) {
                throw new PKIException("the signer's certificate is not in the PKCS#7 signature");
            }
            X509CertificateHolder holder = certs.iterator().next();
            signerCert = new X509Cert(holder.getEncoded());
            sourceData = (byte[]) signed.getSignedContent().getContent();
            try {
                return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(holder));
            } catch (CMSSignerDigestMismatchException e) {
                return false;
            }
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("not a readable PKCS#7 signature", e);
        }
    }
}
