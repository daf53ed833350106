// Stands in for cfca.sm2rsa.common.PKIException of the CFCA SADK (not served): the checked
// exception of the replacement's JCrypto, Session, KeyUtil, CertUtil, X509Cert, SignatureUtil2
// and EnvelopeUtil. Only the constructors those need.
package cfca.sm2rsa.common;

public class PKIException extends Exception {
    private static final long serialVersionUID = 1L;

    public PKIException(String message) {
        super(message);
    }

    public PKIException(String message, Throwable cause) {
        super(message, cause);
    }
}
