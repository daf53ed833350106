// Stands in for cfca.util.cipher.lib.JCrypto of the CFCA SADK (not served): the entry point that
// opens a Session. Only the software library "JSOFT_LIB" exists here; it registers BouncyCastle,
// which does all the cryptography. "JNISOFT_LIB" (CFCA's native card library) is refused.
package cfca.util.cipher.lib;

import cfca.sm2rsa.common.PKIException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

public final class JCrypto {
    private static final String JSOFT_LIB = "JSOFT_LIB";
    private static final JCrypto INSTANCE = new JCrypto();

    private volatile boolean initialized;

    private JCrypto() {
    }

    public static JCrypto getInstance() {
        return INSTANCE;
    }

    public boolean initialize(String deviceType, Object unused) throws PKIException {
        checkType(deviceType);
        synchronized (this) {
            if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            initialized = true;
        }
        return true;
    }

    public Session openSession(String deviceType) throws PKIException {
        checkType(deviceType);
        if (!initialized) {
            throw new PKIException("JCrypto not initialized for " + deviceType);
        }
        return new Session();
    }

    private static void checkType(String deviceType) throws PKIException {
        if (!JSOFT_LIB.equals(deviceType)) {
            throw new PKIException("unsupported device type: " + deviceType + " (only JSOFT_LIB)");
        }
    }
}
