/*
 * Supplies the RSA settings that the shared checks in Signer.load use. The private key and its
 * certificate are both read from one PKCS#12 (.pfx) file with the same password. The key and the
 * certificate's public key must both report an "RSA" algorithm. The self-test then signs and
 * verifies with SHA256withRSAEncryption.
 */
package cfca.sadk.cmbc.tools;

import cfca.sm2rsa.common.Mechanism;
import cfca.sm2rsa.common.PKIException;
import cfca.util.CertUtil;
import cfca.util.KeyUtil;
import cfca.x509.certificate.X509Cert;

import java.security.PrivateKey;

/**
 * Definiton of RSASigner.<br>
 */
final class RSASigner extends Signer {

	/**
	 * Signer.load uses this to sign a fixed test string with the key and verify it with the
	 * certificate's public key.
	 */
	final Mechanism mechanism = new Mechanism("SHA256withRSAEncryption");

	/**
	 * Compared ignoring case with both the key's and the certificate's algorithm names.
	 */
	final String keyType = "RSA";

	/**
	 * Checked against an extension that getExtensionFilename has lowercased, so "KEY.PFX" also
	 * passes. This value must therefore stay in lower case.
	 */
	final String allowedExtensionName = "pfx";

	/**
	 * @see Signer#loadPrivateKey(String, String)
	 */
	final PrivateKey loadPrivateKey(String myPrivateFile, String myPrivateFilePassword) throws DecryptKitException {
		try {
			return KeyUtil.getPrivateKeyFromPFX(myPrivateFile, myPrivateFilePassword);
		} catch (PKIException e) {
			// Any PKIException while reading the key becomes the private-key decode error code,
			// with the cause kept.
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_PRIVATEKEY, e); // 无法读取私钥
		}
	}

	/**
	 * @see Signer#loadCertificate(String, String)
	 */
	final X509Cert loadCertificate(String myPrivateFile, String myPrivateFilePassword) throws DecryptKitException {
		try {
			return CertUtil.getCertFromPfx(myPrivateFile, myPrivateFilePassword);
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
