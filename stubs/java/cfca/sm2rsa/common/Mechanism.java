// Stands in for cfca.sm2rsa.common.Mechanism of the CFCA SADK (not served): names a signature
// algorithm for Session.sign/verifySign. The kit uses "SHA256withRSAEncryption" and
// "SM3withSM2", names that BouncyCastle's provider knows as they are; Session reads them back
// with getMechanismType.
package cfca.sm2rsa.common;

public class Mechanism {
    private final String mechanismType;

    public Mechanism(String mechanismType) {
        this.mechanismType = mechanismType;
    }

    public String getMechanismType() {
        return mechanismType;
    }
}
