package cfca.sadk.cmbc.tools.php;

import cfca.sadk.cmbc.tools.CMBCDecryptKit;
import cfca.sadk.cmbc.tools.DecryptKit;
import cfca.sadk.cmbc.tools.DecryptKitErrcode;
import cfca.sadk.cmbc.tools.DecryptKitException;

import org.apache.log4j.Logger;

/**
 * Declartion of static class DecryptKit.<br>
 * Custermer can use it directly for SignAndEncryptMessage and DecryptAndVerifyMessage.<br>
 */
public final class PHPDecryptKit {

	/**
	 * Logger instance.
	 */
	private static final Logger logger = Logger.getLogger(PHPDecryptKit.class);

	/**
	 * DecryptKit instance.<br>
	 */
	static final DecryptKit decryptKit = new CMBCDecryptKit();

	/**
	 * Private constructor.
	 */
	private PHPDecryptKit() {
		/* Do nothing */
	}

	/**
	 * Call DecryptKit, capture exceptions and decide the code and message.<br>
	 * 
	 * @param myPrivateFile
	 *            Private key file.
	 * @param myPrivateFilePassword
	 *            Password for protecting private key.
	 * @param myCMBCCertFile
	 *            Certfile of bank.
	 * @return Integer return code.
	 */
	public static final int Initialize(
		String myPrivateFile,
		String myPrivateFilePassword,
		String myCMBCCertFile)
	{
		// Every failure is turned into an int code so the caller never receives an exception; a
		// DecryptKitException supplies its own code.
		int code = 0;
		try {
			code = decryptKit.Initialize(myPrivateFile, myPrivateFilePassword, myCMBCCertFile);
		} catch (DecryptKitException e) {
			logger.error("Initialize Failure", e);
			code = e.getErrorCode();
		} catch (Exception e) {
			logger.error("Initialize Failure", e);
			// Code for any unexpected exception outside DecryptKitException, used the same way by
			// every entry point here.
			code = DecryptKitErrcode.ERRCODE_UNKNOWN;
		}
		return code;
	}

	/**
	 * Call DecryptKit, capture exceptions and decide the code and message.<br>
	 * 
	 * @param myConfigFile
	 *            Path of the config file.
	 * @return Integer return code.
	 */
	public static final int Initialize(String myConfigFile) {
		int code = 0;
		try {
			// Same code mapping as the three-argument Initialize, but the key and certificate
			// paths come from a config file.
			code = decryptKit.Initialize(myConfigFile);
		} catch (DecryptKitException e) {
			logger.error("Initialize Failure", e);
			code = e.getErrorCode();
		} catch (Exception e) {
			logger.error("Initialize Failure", e);
			code = DecryptKitErrcode.ERRCODE_UNKNOWN;
		}
		return code;
	}

	/**
	 * Call DecryptKit, capture exceptions and decide the code and message.<br>
	 * 
	 * @return Integer return code.
	 */
	public static final int Uninitialize() {
		int code = 0;
		try {
			// Failures give a code, the same as for Initialize.
			code = decryptKit.Uninitialize();
		} catch (DecryptKitException e) {
			logger.error("Uninitialize Failure", e);
			code = e.getErrorCode();
		} catch (Exception e) {
			logger.error("Uninitialize Failure", e);
			code = DecryptKitErrcode.ERRCODE_UNKNOWN;
		}
		return code;
	}

	/**
	 * Call DecryptKit, capture exceptions and decide the code and message.<br>
	 * 
	 * @param base64PlainMessage
	 *            Input base64ed message for "SignAndEncryptMessage".
	 * @return Base64ed envelop message.
	 */
	public static final String SignAndEncryptMessage(String base64PlainMessage) {
		String result = null;
		try {
			result = decryptKit.SignAndEncryptMessage(base64PlainMessage);
		} catch (DecryptKitException e) {
			logger.error("SignAndEncryptMessage Failure", e);
			// On failure the string starts with "$ERRCODE=" and not with Base64 output, so callers
			// must check for that prefix. %h prints the code in hex, so ERRCODE_UNKNOWN shows as
			// 0x70010000.
			result = String.format("$ERRCODE=0x%h, ERRHINT=%s", e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			logger.error("SignAndEncryptMessage Failure", e);
			result = String.format("$ERRCODE=0x%h, ERRHINT=%s", DecryptKitErrcode.ERRCODE_UNKNOWN, e.getMessage());
		}
		return result;
	}

	/**
	 * Call DecryptKit, capture exceptions and decide the code and message.<br>
	 * 
	 * @param base64EnvelopeMessage
	 *            Base64ed envelop message.
	 * @return Base64ed original and readable message.
	 */
	public static final String DecryptAndVerifyMessage(String base64EnvelopeMessage) {
		String result = null;
		try {
			// Error results use the same "$ERRCODE=0x..., ERRHINT=..." form as
			// SignAndEncryptMessage.
			result = decryptKit.DecryptAndVerifyMessage(base64EnvelopeMessage);
		} catch (DecryptKitException e) {
			logger.error("DecryptAndVerifyMessage Failure", e);
			result = String.format("$ERRCODE=0x%h, ERRHINT=%s", e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			logger.error("DecryptAndVerifyMessage Failure", e);
			result = String.format("$ERRCODE=0x%h, ERRHINT=%s", DecryptKitErrcode.ERRCODE_UNKNOWN, e.getMessage());
		}
		return result;
	}

}
