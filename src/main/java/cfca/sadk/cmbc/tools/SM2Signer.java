/*
 * Supplies the SM2 settings that the shared checks in Signer.load use. The key is read from a
 * ".sm2" file with its password, while the certificate is read from the same file without one.
 * Both must report an "SM2" algorithm. The self-test signs with SM3withSM2.
 */
package cfca.sadk.cmbc.tools;

import cfca.sm2rsa.common.Mechanism;
import cfca.sm2rsa.common.PKIException;
import cfca.util.CertUtil;
import cfca.util.KeyUtil;
import cfca.x509.certificate.X509Cert;

import java.security.PrivateKey;

/**
 * Definiton of SM2Signer.
 */
final class SM2Signer extends Signer {

	/**
	 * Signer.load uses this to sign and verify a fixed test string, to prove that the key and
	 * certificate belong together.
	 */
	final Mechanism mechanism = new Mechanism("SM3withSM2");

	final String keyType = "SM2";

	/**
	 * Must be lower case, because the file's extension is lowercased before it is compared.
	 */
	final String allowedExtensionName = "sm2";

	/**
	 * @see Signer#loadPrivateKey(String, String)
	 */
	final PrivateKey loadPrivateKey(String myPrivateFile, String myPrivateFilePassword)
			throws DecryptKitException
	{
		try {
			return KeyUtil.getPrivateKeyFromSM2(myPrivateFile, myPrivateFilePassword);
		} catch (PKIException e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_PRIVATEKEY, e); // 无法读取私钥
		}
	}

	/**
	 * @see Signer#loadCertificate(String, String)
	 */
	final X509Cert loadCertificate(String myPrivateFile, String myPrivateFilePassword)
			throws DecryptKitException
	{
		try {
			// Only the file path is used here; the password argument is ignored for the
			// certificate.
			return CertUtil.getCertFromSM2(myPrivateFile);
		} catch (PKIException e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_PRIVATECER, e); // 无法读取私钥文件内的证书
		}
	}

	/**
	 * @see Signer#getMechanism()
	 */
	final Mechanism getMechanism() {
		return mechanism;
	}

	/**
	 * @see Signer#getKeyType()
	 */
	final String getKeyType() {
		return keyType;
	}

	/**
	 * @see Signer#getAllowedExtensionName()
	 */
	final String getAllowedExtensionName() {
		return allowedExtensionName;
	}

}
