package cfca.sadk.cmbc.tools;

import cfca.sm2rsa.common.Mechanism;
import cfca.util.cipher.lib.JCrypto;
import cfca.util.cipher.lib.Session;
import cfca.x509.certificate.X509Cert;

import java.io.File;
import java.security.PrivateKey;

/**
 * Declartion of key store.
 */
abstract class Signer {

	/**
	 * Private key.
	 */
	PrivateKey privateKey = null;

	/**
	 * X509 Certificate.
	 */
	X509Cert signedCert = null;

	/**
	 * Load private key and certificate.<br>
	 * 
	 * @param myPrivateFile
	 *            Private key file.
	 * @param myPrivateFilePassword
	 *            Password for protecting private key.
	 * @return True if success.
	 */
	final boolean load(String myPrivateFile, String myPrivateFilePassword)
			throws DecryptKitException
	{
		// Check myPrivateFile
		if (myPrivateFile == null)
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS_PRIVATEKEY); // 私钥文件路径没有提供

		// Check myPrivateFilePassword
		if (myPrivateFilePassword == null)
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS_PASSWORD); // 私钥文件密码没有提供

		// Check myPrivateFile existence.
		File privateFile = new File(myPrivateFile);
		// Only existence is checked; an unreadable file or a directory fails later, inside
		// loadPrivateKey.
		if (!privateFile.exists())
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_FILE_NOT_FOUND_PRIVATEKEY); // 私钥文件没有找到

		// Fetch needed infomation both RSA and SM2.
		Mechanism mechanism = getMechanism();
		String keyType = getKeyType();
		String allowedExtensionName = getAllowedExtensionName();

		// Load private key.
		String extensionName = getExtensionFilename(privateFile.getName());
		// A file with no dot gives a null extension, which never equals the allowed name, so it is
		// rejected here before any key parsing.
		if (!allowedExtensionName.equals(extensionName)) // Check private key file extension name.
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_FILE_EXTENSION_NOTMATCH_PRIVATEKEY); // 不支持的私钥文件格式
		privateKey = loadPrivateKey(myPrivateFile, myPrivateFilePassword);
		// Checks the key is of the subclass's type, so an RSA key never reaches the SM2 signer.
		if (!keyType.equalsIgnoreCase(privateKey.getAlgorithm()))
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOTMATCH_PRIVATEKEY_KEYALGORITHM); // 不支持的私钥算法

		// Load public certificate.
		signedCert = loadCertificate(myPrivateFile, myPrivateFilePassword);
		// Check public certificate.
		String algorithm = null;
		try {
			// Wrapped because reading the public key can fail on a malformed certificate; that is
			// reported with the same code as a failed certificate load.
			algorithm = signedCert.getPublicKey().getAlgorithm();
		} catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_PRIVATECER, e); // 无法读取私钥文件内的证书
		}
		// A wrong certificate algorithm has its own code, apart from the key's ERRCODE_NOTMATCH_PRIVATEKEY_KEYALGORITHM.
		if (!keyType.equalsIgnoreCase(algorithm))
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOTMATCH_PRIVATEKEY_CERALGORITHM); // 不支持的证书算法

		// Test to cert and key both.
		boolean verifyResult = false;
		// Signs a fixed string and verifies it with the certificate's public key, which proves the
		// key and certificate are a pair before either is used.
		try {
			byte[] data = "testing".getBytes();
			// initialize runs on every load, so each later load repeats it before the session
			// opens.
			JCrypto.getInstance().initialize("JSOFT_LIB", null);
			Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
			byte[] sign = session.sign(mechanism, privateKey, data);
			verifyResult = session.verifySign(mechanism, signedCert.getPublicKey(), data, sign);
		} catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOTMATCH_PRIVATEKEY_WITH_CERTIFICATE, e); // 无法对密钥完成自身验证
		}
		if (!verifyResult)
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOTMATCH_PRIVATEKEY_CERTIFICATE); // 密钥自身验证失败

		// This is always true here, since every failure throws above; privateKey and signedCert
		// remain set even when a later step throws.
		return verifyResult;
	}

	/**
	 * Fetch extension name from file name.<br>
	 * 
	 * @param filename
	 *            Private key or certificate file name.
	 * @return Fixed lower case string of extension name.
	 */
	static final String getExtensionFilename(String filename) {
		// Everything after the last dot, lower-cased; "a.b.PFX" gives "pfx", "key." gives "", and
		// no dot or a null name gives null.
		String extension = null;
		if (filename != null) {
			int index = filename.lastIndexOf(".");
			if (index != -1)
				extension = filename.substring(index + 1, filename.length()).toLowerCase();
		}
		return extension;
	}

	/**
	 * @see SM2Signer#loadPrivateKey(String, String)
	 * @see RSASigner#loadPrivateKey(String, String)
	 */
	abstract PrivateKey loadPrivateKey(String myPrivateFile, String myPrivateFilePassword)
			throws DecryptKitException;

	/**
	 * @see SM2Signer#loadCertificate(String, String)
	 * @see RSASigner#loadCertificate(String, String)
	 */
	abstract X509Cert loadCertificate(String myPrivateFile, String myPrivateFilePassword)
			throws DecryptKitException;

	/**
	 * @see RSASigner#getMechanism()
	 * @see SM2Signer#getMechanism()
	 */
	abstract Mechanism getMechanism();

	/**
	 * @see RSASigner#getKeyType()
	 * @see SM2Signer#getKeyType()
	 */
	abstract String getKeyType();

	/**
	 * @see RSASigner#getAllowedExtensionName()
	 * @see SM2Signer#getAllowedExtensionName()
	 */
	abstract String getAllowedExtensionName();

}
