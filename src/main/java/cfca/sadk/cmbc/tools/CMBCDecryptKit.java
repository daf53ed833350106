/*
 * Signs and envelopes outgoing data, and opens and verifies incoming data, both as in-memory
 * Base64 messages and as files, using one local private key and certificate plus one peer
 * certificate. Initialize must succeed first, because each of the four operations checks the
 * initialized flag before anything else. The peer certificate decides the algorithm family for
 * everything: SM3withSM2 with SM4, or SHA-256 RSA with triple DES. Outgoing data is signed as
 * attached PKCS#7 with the local key and then enveloped for the peer certificate. Incoming data
 * goes the reverse way and must be signed by exactly that peer certificate.
 */
package cfca.sadk.cmbc.tools;

import cfca.sm2rsa.common.PKIException;
import cfca.util.Base64;
import cfca.util.CertUtil;
import cfca.util.EnvelopeUtil;
import cfca.util.SignatureUtil2;
import cfca.util.cipher.lib.JCrypto;
import cfca.util.cipher.lib.Session;
import cfca.x509.certificate.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.PrivateKey;
import java.util.Date;
import java.util.UUID;

/**
 * 提供对招行数据进行加解密及验签的能力
 */
public final class CMBCDecryptKit implements DecryptKit {
    
	
	//默认字符串编码
	private static final String charset = "UTF-8";
	
    /** 是否已经初始化 */
    boolean initialized = false;
    /** 是否使用国密算法, true 国密, false 非国密 */
    boolean smxFlag = true;
    
   
    /** 本地签名私钥 */
    PrivateKey privateKey = null;
    /** 本地签名证书 */
    X509Cert signedCert = null;
    /** 用于加解密及验证签名的招行证书*/
    X509Cert cmbcCert = null;
    
    /**本地Session **/
    Session session = null; 

    /**
     * 会话类型, 默认使用软件实现 (JSOFT_LIB)
     */
    private String sessionType = "JSOFT_LIB";
    
    /** 初始化状态锁 */
    private final Object locked = new Object();

	/**
	 * 构造方法<br/>
	 * 仅创建临时文件目录
	 */
	public CMBCDecryptKit() {
		// Creates the shared staging directory that the file operations write their temporary
		// files into. A failure is only printed, so construction never fails. A missing directory
		// later surfaces as a signing or open-envelope error when createFile cannot make the
		// temporary file.
		try {
			File cacheDir = new File("/tmp/SignAndEncryptFile/");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public int setSessionType(String sessionType) throws DecryptKitException {
        
        if("JNISOFT_LIB".equals(sessionType)) {
            
        }
        
        return DecryptKitErrcode.ERRCODE_OKAY;
    }

	/**
	 * Every item is loaded into a local variable first and copied into the fields only at the end.
	 * A failure at any step therefore leaves the kit uninitialized, with its earlier state
	 * untouched. A second call after success throws ERRCODE_HAS_INITIALIZED until Uninitialize
	 * runs.
	 */
	@Override
	public final int Initialize(String myPrivateFile, String myPrivateFilePassword, String myCMBCCertFile) throws DecryptKitException {

		if (this.initialized) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_HAS_INITIALIZED);
		}
		
		Session session = null;
		try {
		    // The library is initialized for the session type before a session of that type is
		    // opened. A PKIException from either call becomes ERRCODE_INITIALIZED_SESSION_FAILURE.
		    JCrypto.getInstance().initialize(this.sessionType, null);
		    session = JCrypto.getInstance().openSession(this.sessionType);
		} catch(PKIException e) {
		    throw new DecryptKitException(DecryptKitErrcode.ERRCODE_INITIALIZED_SESSION_FAILURE, e);
		}
		
		/* 加载招行证书 */
		X509Cert cmbcCert = loadCMBCCertFrom(myCMBCCertFile);
		if (cmbcCert == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_CMBCCERT);
		}
		// Checking the peer certificate here means an expired or not-yet-valid peer stops
		// initialization before the private key file is read.
		checkPeerValidate(cmbcCert); //判断合作者证书的有效期
		
        // The signer is picked from the peer certificate's family, so the local key file is read
        // by the SM2 or the RSA signer to match the peer.
        boolean smxFlag = CertUtil.isSM2Cert(cmbcCert); //是否是国密证书
        
        /*
         *  加载商户证书及私钥
         */
        Signer signer = null;
        
        if (smxFlag) {
        	/*
        	 * 国密算法
        	 */
        	signer = new SM2Signer();
        }
        else {
        	/*
        	 *  非国密算法
        	 */
        	signer =  new RSASigner();
        }
        
        boolean loadResult = signer.load(myPrivateFile, myPrivateFilePassword);
        if (!loadResult) {
        	throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOTMATCH_LOAD_FAILURE);
        }
        
        // A null local certificate passes this date check without error.
        checkLocalValidate(signer.signedCert);
        
        /*
         * 至此, 加载过程全部结束, 尝试加锁
         */
        synchronized(this.locked) {
	        // initialized is written after the other fields, inside the same lock that
	        // Uninitialize takes.
	        this.session = session;
        	this.smxFlag = smxFlag;
        	this.privateKey = signer.privateKey;
        	this.signedCert = signer.signedCert;
        	this.cmbcCert = cmbcCert;
            
			/*将该标志写到最后, 即完成.*/
	        this.initialized = true;
        }
        return DecryptKitErrcode.ERRCODE_OKAY;
	}

	@Override
	public final int Initialize(String myConfigFile) throws DecryptKitException {

        // A missing config file or missing key surfaces from the DecryptKitConfig constructor,
        // before any session or key loading starts.
        DecryptKitConfig config = new DecryptKitConfig(myConfigFile);

        return Initialize(config.getPrivateFile(), config.getPrivateFilePassword(), config.getPeerCertFile());
	}

	@Override
	public final int Uninitialize() throws DecryptKitException {

		/*
		 * 尝试加锁, 并设置成初始的未完成状态
		 */
		synchronized(this.locked) {
			// Once this runs, every operation fails its initialized check until Initialize
			// succeeds again.
			this.initialized = false;
	        this.smxFlag = true;
	        this.privateKey = null;
	        this.signedCert = null;
	        this.cmbcCert = null;
		}
		
		return DecryptKitErrcode.ERRCODE_OKAY;
	}

	@Override
	public final String SignAndEncryptMessage(String base64PlainMessage) throws DecryptKitException {

		if (!this.initialized) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOT_INITIALIZED);
		}
		
		if (base64PlainMessage == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}
		
		// The argument is Base64 text, and the bytes it decodes to are what gets signed. A null
		// decode result is reported as invalid input.
		byte[] binary = Base64.decode(base64PlainMessage);
		if (binary == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_INVALID_PARAMETERS);
		}
		
		byte[] base64PKCS7SignedData;
		byte[] base64EnvelopedData;
		
		SignatureUtil2 engine = new SignatureUtil2();
		
		String signedDataAlgorithm;
		String envelopedDataAlgorithm;
		
		// Both names depend on smxFlag, which Initialize set from the peer certificate.
		if (this.smxFlag) {
			signedDataAlgorithm    = "SM3withSM2";
			envelopedDataAlgorithm = "SM4/CBC/PKCS7Padding";
		}
		else {
			signedDataAlgorithm    = "SHA256withRSAEncryption";
			envelopedDataAlgorithm = "DESede/CBC/PKCS7Padding";
		}
		
		try {
			// The attached signed message comes back as Base64 text, so it is decoded to binary
			// before enveloping.
			base64PKCS7SignedData = engine.p7SignMessageAttach(
					signedDataAlgorithm, 
					binary, 
					this.privateKey, 
					this.signedCert, this.session);
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_SIGN, e);
		}
		
		/*  BASE64  解码 */
		byte[] sourceData;
		try {
			sourceData = Base64.decode(base64PKCS7SignedData);
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_BASE64DECODE, e);
		}
		
		try {
			// The envelope is built for the peer certificate alone. The returned bytes are Base64
			// text and become the result string through UTF-8.
			base64EnvelopedData = EnvelopeUtil.envelopeMessage(sourceData, envelopedDataAlgorithm, new X509Cert[]{ this.cmbcCert });
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_MAKEENVELOPE, e);
		}
		
		String base64EnvelopeMessage;
		try {
			base64EnvelopeMessage = new String(base64EnvelopedData, charset);
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_BASE64ENCODE, e);
		}
		
		return base64EnvelopeMessage;
	}

	@Override
	public final String DecryptAndVerifyMessage(String base64EnvelopeMessage) throws DecryptKitException {

		if (!this.initialized) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOT_INITIALIZED);
		}
		
		if (base64EnvelopeMessage == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}
		
		byte[] cmsEnvelopedData;
		try {
			// The envelope text is passed on as its UTF-8 bytes without Base64 decoding, matching
			// the Base64 bytes envelopeMessage returns in SignAndEncryptMessage.
			cmsEnvelopedData = base64EnvelopeMessage.getBytes(charset);
			if (cmsEnvelopedData == null) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_INVALID_PARAMETERS);
			}
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_BASE64DECODE, e);
		}
		
		byte[] decryptedBytes;
		try {
			// Opened with the local private key and certificate, this yields the binary attached
			// PKCS#7 signed data.
			decryptedBytes = EnvelopeUtil.openEvelopedMessage(
					cmsEnvelopedData, 
					this.privateKey, 
					this.signedCert, this.session);
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_OPENENVELOPE, e);
		}
		
		SignatureUtil2 engine;
		// A DecryptKitException raised inside this block is rethrown as is, so its specific
		// signature or certificate code is not replaced by
		// ERRCODE_ENVELOPE_DECODED_FAILURE_VERIFY.
		try {
			engine = new SignatureUtil2();
			
			// The verifier takes Base64 input, so the decrypted binary is encoded again first.
			byte[] base64PKCS7SignedData = Base64.encode(decryptedBytes);
			
			// engine keeps the signer certificate and the embedded content from this call, and
			// both are read back further down.
			boolean verified = engine.p7VerifyMessageAttach(base64PKCS7SignedData, this.session);
			if (!verified) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_INVALID_SIGNATURE);
			}
			
			checkSignedCert(engine.getSignerCert()); // 校验对方签名证书
		} catch (DecryptKitException e) {
			throw e; //校验失败, 直接丢给上层
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_VERIFY, e);
		}
		
		String base64SourceData;
		try {
			byte[] sourceData = engine.getSourceData();
			
			// The original message is returned Base64 encoded, the same form SignAndEncryptMessage
			// accepts.
			base64SourceData = new String(Base64.encode(sourceData), charset);
		}
		catch (Exception e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_BASE64ENCODE, e);
		}
		
		return base64SourceData;
	}

	@Override
	public final int SignAndEncryptFile(String binaryPlainFile, String binaryEnvelopeFile) throws DecryptKitException {

		if (!this.initialized) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOT_INITIALIZED);
		}
		
		if (binaryPlainFile == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}
		
		if (binaryEnvelopeFile == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}
		
		SignatureUtil2 engine = new SignatureUtil2();
		
		String signedDataAlgorithm;
		String envelopedDataAlgorithm;
		
		if (this.smxFlag) {
			signedDataAlgorithm    = "SM3withSM2";
			envelopedDataAlgorithm = "SM4/CBC/PKCS7Padding";
		}
		else {
			signedDataAlgorithm    = "SHA256withRSAEncryption";
			envelopedDataAlgorithm = "DESede/CBC/PKCS7Padding";
		}	
		
		// The name is the input's base name followed directly by a random UUID. For example,
		// /data/in.txt becomes /tmp/SignAndEncryptFile/in.txt plus 36 UUID characters, so
		// concurrent calls on same-named files get different paths.
		String tmpSourceFile = "/tmp/SignAndEncryptFile/"
				+ (new File(binaryPlainFile)).getName() + UUID.randomUUID();
		try {
			try {
				// createFile fails if the path already exists, and it limits the file to owner
				// read and write. On a file system without POSIX permissions it throws, and that
				// is reported as a signing failure. The attached signed data is then written into
				// this file.
				Files.createFile(Paths.get(tmpSourceFile), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
				engine.p7SignFileAttach(
						signedDataAlgorithm, 
						binaryPlainFile, 
						tmpSourceFile, 
						this.privateKey, 
						this.signedCert, this.session);
			}
			catch (Exception e) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_SIGN, e);
			}
			
			try {
				// Reads the staged signed data and writes the envelope for the peer certificate to
				// the caller's destination.
				EnvelopeUtil.envelopeFile(tmpSourceFile, binaryEnvelopeFile, envelopedDataAlgorithm, new X509Cert[]{ this.cmbcCert });
			}
			catch (Exception e) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_ENCODED_FAILURE_MAKEENVELOPE, e);
			}
		}
		finally {
			// Runs after success and after any failure, so the intermediate signed data does not
			// remain in the shared directory.
			this.deleteFile(tmpSourceFile);
		}
		return DecryptKitErrcode.ERRCODE_OKAY;
	}

	@Override
	public final int DecryptAndVerifyFile(String binaryEnvelopeFile, String binaryPlainFile) throws DecryptKitException {
		
		if (!this.initialized) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_NOT_INITIALIZED);
		}
		
		if (binaryEnvelopeFile == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}		
		if (binaryPlainFile == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS);
		}
		
		// Uses the same naming scheme as SignAndEncryptFile, based on the envelope file's name.
		String tmpDestFile = "/tmp/SignAndEncryptFile/"
				+ (new File(binaryEnvelopeFile)).getName() + UUID.randomUUID();
		
		try {
			try {
				Files.createFile(Paths.get(tmpDestFile), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
				// The decrypted signed data goes to the owner-only temporary file, not to the
				// caller's destination.
				EnvelopeUtil.openEnvelopedFile(
						binaryEnvelopeFile, 
						tmpDestFile, 
						this.privateKey, 
						this.signedCert, this.session);
			}
			catch (Exception e) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_OPENENVELOPE, e);
			}
			
			try {
				SignatureUtil2 engine = new SignatureUtil2();
				
				// Verifies the staged file, and receives binaryPlainFile as its second path, which
				// the interface documents as where the plain content is saved.
				boolean verified = engine.p7VerifyFileAttach(tmpDestFile, binaryPlainFile, this.session);
				if (!verified) {
					throw new DecryptKitException(DecryptKitErrcode.ERRCODE_INVALID_SIGNATURE);
				}
				checkSignedCert(engine.getSignerCert()); // 校验对方签名证书
			}
			catch (DecryptKitException e) {
				throw e; //校验失败, 直接丢给上层
			}
			catch (Exception e) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_ENVELOPE_DECODED_FAILURE_VERIFY, e);
			}
			
		}
		finally {
			// The decrypted signed data is removed in every case.
			deleteFile(tmpDestFile);
		}
		
		return DecryptKitErrcode.ERRCODE_OKAY;
	}

	/**
	 * Checks run from cheapest to costliest, each with its own error code: null path, existence,
	 * extension, then parsing. Only the extension "cer" is accepted, compared case-sensitively.
	 * The stream is closed in finally, and close errors are ignored.
	 */
	private final X509Cert loadCMBCCertFrom(String myCMBCCertFile) throws DecryptKitException {
		if (myCMBCCertFile == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS_CMBCCERT);
		}
		
		File cmbcCertFile = new File(myCMBCCertFile);
		if (!cmbcCertFile.exists()) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_FILE_NOT_FOUND_CMBCCERT);
		}
		
		String extensionName = Signer.getExtensionFilename(cmbcCertFile.getName());
		if (!"cer".equals(extensionName)) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_FILE_EXTENSION_INVALID_CMBCCERT);
		}
		
		X509Cert myCMBCCert;
		
		FileInputStream certLoader = null;
		try {
			certLoader = new FileInputStream(cmbcCertFile);
			myCMBCCert = new X509Cert(certLoader);
		} catch (FileNotFoundException e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_FILE_NOT_FOUND_CMBCCERT, e);
		} catch (PKIException e) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_DECODED_FAILURE_CMBCCERT, e);
		} finally {
			if (certLoader != null) {
				try { certLoader.close(); } catch (Exception e) {}
			}
		}

		return myCMBCCert;
	}

	/**
	 * Validates the signer certificate taken from an incoming message. It must be present, within
	 * its validity dates at this moment, and equal to the peer certificate loaded at Initialize.
	 * Expiry is tested before the start date. The bounds are inclusive, so a notAfter equal to the
	 * current instant still passes. Each failure carries the range from validTime as its message.
	 */
	final void checkSignedCert(X509Cert cert) throws DecryptKitException {
		if (cert == null) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_SIGNEDCERT_MNISSING);
		}
		
		Date currTime = new Date();
		
		Date notAfter  = cert.getNotAfter();
		if (notAfter.before(currTime)) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_SIGNEDCERT_HAS_EXPIRED, validTime(cert));
		}
		
		Date notBefore = cert.getNotBefore();
		if (currTime.before(notBefore)) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_SIGNEDCERT_NOT_YET_VALID, validTime(cert));
		}
		
		if (!cert.equals(this.cmbcCert)) {
			throw new DecryptKitException(DecryptKitErrcode.ERRCODE_SIGNEDCERT_NOT_MATCH, validTime(cert));
		}
	}
	
	/**
	 * Runs the same date checks with local-certificate error codes, and a null certificate skips
	 * all checks.
	 */
	final void checkLocalValidate(X509Cert cert) throws DecryptKitException {
		
		if (cert != null) {
			Date currTime = new Date();
			
			Date notAfter  = cert.getNotAfter();
			if (notAfter.before(currTime)) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_LOCALCERT_HAS_EXPIRED, validTime(cert));
			}
			
			Date notBefore = cert.getNotBefore();
			if (currTime.before(notBefore)) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_LOCALCERT_NOT_YET_VALID, validTime(cert));
			}
		}
	}
	
	/**
	 * Runs the peer-certificate variant of the date checks during Initialize, and null is again
	 * accepted.
	 */
	final void checkPeerValidate(X509Cert cert) throws DecryptKitException {
		
		if (cert != null) {
			Date currTime = new Date();
			
			Date notAfter  = cert.getNotAfter();
			if (notAfter.before(currTime)) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_PEERCERT_HAS_EXPIRED, validTime(cert));
			}
			
			Date notBefore = cert.getNotBefore();
			if (currTime.before(notBefore)) {
				throw new DecryptKitException(DecryptKitErrcode.ERRCODE_PEERCERT_NOT_YET_VALID, validTime(cert));
			}
		}
	}
	
	/**
	 * Prints year-month-day and 24-hour time for both bounds, using the default locale and time
	 * zone. %te gives the day without a leading zero, so the ninth appears as 9.
	 */
	final String validTime(X509Cert cert) {
	
		return String.format("<<%1$tY-%1$tm-%1$te %1$tT -- %2$tY-%2$tm-%2$te %2$tT>>", cert.getNotBefore(), cert.getNotAfter());
	}

	/**
	 * Cleanup is best effort: a null name is skipped, and both the delete result and any exception
	 * are ignored, so cleanup never replaces the caller's own result or error.
	 */
	final void deleteFile(String filename) {
		
		if (filename != null) {
			try {
				File file = new File(filename);
				if (file.exists()) {
					file.delete();
				}
			}
			catch (Exception e) {}
		}
	}
}
