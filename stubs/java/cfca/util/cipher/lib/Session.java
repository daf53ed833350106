// Stands in for cfca.util.cipher.lib.Session of the CFCA SADK (not served): raw signing and
// verifying with a Mechanism, handed on to BouncyCastle's Signature ("BC" provider, registered by
// JCrypto.initialize). Made only by JCrypto.openSession.
package cfca.util.cipher.lib;

import cfca.sm2rsa.common.Mechanism;
import cfca.sm2rsa.common.PKIException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public final class Session {

    Session() {
    }

    public byte[] sign(Mechanism mechanism, PrivateKey key, byte[] data) throws PKIException {
        try {
            Signature s = Signature.getInstance(mechanism.getMechanismType(), "BC");
            s.initSign(key);
            s.update(data);
            return s.sign();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new PKIException("sign failed: " + mechanism.getMechanismType(), e);
        }
    }

    public boolean verifySign(Mechanism mechanism, PublicKey key, byte[] data, byte[] sign) throws PKIException {
        try {
            Signature s = Signature.getInstance(mechanism.getMechanismType(), "BC");
            s.initVerify(key);
            s.update(data);
            return s.verify(sign);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new PKIException("verify failed: " + mechanism.getMechanismType(), e);
        }
    }
}
