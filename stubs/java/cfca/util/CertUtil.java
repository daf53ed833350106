// Stands in for cfca.util.CertUtil of the CFCA SADK (not served): the certificate that goes with
// the key of a .pfx file or of this replacement's .sm2 file (see SM2File), and whether a
// certificate is SM2 (its key is on curve sm2p256v1; X509Cert then reports the key as "SM2").
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import cfca.x509.certificate.X509Cert;

import java.security.KeyStore;
import java.security.cert.Certificate;

public final class CertUtil {
    private CertUtil() {
    }

    public static X509Cert getCertFromPfx(String pfxFile, String password) throws PKIException {
        KeyStore store = KeyUtil.loadPfx(pfxFile, password);
        try {
            Certificate cert = store.getCertificate(KeyUtil.keyAlias(store));
            if (cert == null) {
                throw new PKIException("no certificate with the key in " + pfxFile);
            }
            return new X509Cert(cert.getEncoded());
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot read the certificate of " + pfxFile, e);
        }
    }

    public static X509Cert getCertFromSM2(String sm2File) throws PKIException {
        return SM2File.readCert(sm2File);
    }

    public static boolean isSM2Cert(X509Cert cert) {
        return cert != null && "SM2".equals(cert.getPublicKey().getAlgorithm());
    }
}
