package cfca.sadk.cmbc.tools;

/**
 * 招行数据加解密及验签
 *
 */
public interface DecryptKit {

    /**
     * 设置SESSIONTYPE
     * 
     * 当 SessionType = "JNISOFT_LIB"时，表示使用卡库
     * 当 SessionType = "JSOFT_LIB" 时，表示用软库。默认为 "JSOFT_LIB"
     * 
     * @param sessionType 会话类型
     * @return 0 表示成功
     * @throws DecryptKitException
     */
    int setSessionType(String sessionType) throws DecryptKitException;

    /**
     * 初始化数据加解密组件
     * 
     * @param myPrivateFile 分到三方的私钥文件名
     * @param myPrivateFilePassword 分到三方的私钥文件口令
     * @param myCMBCCertFile 招行的公钥文件 
     * 
     * @return 0 以上表示成功
     * @throws DecryptKitException
     */
    int Initialize(String myPrivateFile, String myPrivateFilePassword, String myCMBCCertFile)
            throws DecryptKitException;

    /**
     * 基于Properties文件的初始化
     * 
     * @param myConfigFile 配置文件的路径 （注意是全路径）
     *        该配置文件DecryptKitConfig.properties格式为:
     * 
     *        ########################## 加密文件配置 ##########################
     *        PrivateFile = /opt/file/private.pfx PrivateFilePassword = <password> PeerCertFile = /opt/file/cert.cer
     * 
     * @return 0 以上表示成功
     * @throws DecryptKitException
     */
    int Initialize(String myConfigFile) throws DecryptKitException;

    /**
     * 销毁实例
     * 
     * @return 0 以上表示成功
     * @throws DecryptKitException
     */
    int Uninitialize() throws DecryptKitException;

    /**
     * 通用规则签名并加密<br>
     * 对使用BASE64的编码的方法, 强制使用"UTF-8"
     * 
     * @param base64PlainMessage 明文报文的Base64码中的一种
     * @return {@link String}<br>
     *         成功返回密文
     * @throws DecryptKitException<br>
     *         产生异常时, 应当接受异常处理
     */
    String SignAndEncryptMessage(String base64PlainMessage) throws DecryptKitException;

    /**
     * 通用规则解密验签
     * 
     * @param base64EnvelopeMessage 密文报文的Base64码中的一种
     * @return 成功返回明文
     * @throws DecryptKitException<br>
     *         产生异常时, 应当接受异常处理
     */
    String DecryptAndVerifyMessage(String base64EnvelopeMessage) throws DecryptKitException;

    /**
     * 通用规则对文件签名加密
     * 
     * @param binaryPlainFile 需要签名加密的文件路径
     * @param binaryEnvelopeFile 签名加密成功后保存的目的路径
     * @return 0 以上表示成功
     * @throws DecryptKitException
     */
    int SignAndEncryptFile(String binaryPlainFile, String binaryEnvelopeFile) throws DecryptKitException;

    /**
     * 通用规则对文件解密验签
     * 
     * @param binaryEnvelopeFile 需要解密验签的文件路径
     * @param binaryPlainFile 解密验签成功后保存的目的路径
     * @return 0 以上表示成功
     * @throws DecryptKitException 失败原因以异常的形式抛出
     */
    int DecryptAndVerifyFile(String binaryEnvelopeFile, String binaryPlainFile) throws DecryptKitException;

}
