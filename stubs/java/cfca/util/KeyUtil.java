// Stands in for cfca.util.KeyUtil of the CFCA SADK (not served): reads the private key from a
// PKCS#12 (.pfx) file with BouncyCastle's key store, or from this replacement's .sm2 file
// (see SM2File). Any failure, a wrong password among them, is a PKIException.
package cfca.util;

import cfca.sm2rsa.common.PKIException;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.util.Collections;

public final class KeyUtil {
    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private KeyUtil() {
    }

    public static PrivateKey getPrivateKeyFromPFX(String pfxFile, String password) throws PKIException {
        try {
            KeyStore store = loadPfx(pfxFile, password);
            return (PrivateKey) store.getKey(keyAlias(store), password.toCharArray());
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("cannot read the private key of " + pfxFile, e);
        }
    }

    public static PrivateKey getPrivateKeyFromSM2(String sm2File, String password) throws PKIException {
        return SM2File.readPrivateKey(sm2File, password);
    }

    /** Opens a PKCS#12 file; a wrong password fails its integrity check here. */
    static KeyStore loadPfx(String pfxFile, String password) throws PKIException {
        try (InputStream in = new FileInputStream(pfxFile)) {
            KeyStore store = KeyStore.getInstance("PKCS12", "BC");
            store.load(in, password.toCharArray());
            return store;
        } catch (Exception e) {
            throw new PKIException("cannot open " + pfxFile + " (wrong password or not PKCS#12)", e);
        }
    }

    /** The alias of the first key entry. */
    static String keyAlias(KeyStore store) throws Exception {
        for (String alias : Collections.list(store.aliases())) {
            if (store.isKeyEntry(alias)) {
                return alias;
            }
        }
        throw new PKIException("no private key in the PKCS#12 file");
    }
}
