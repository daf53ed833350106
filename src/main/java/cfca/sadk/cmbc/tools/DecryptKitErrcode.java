package cfca.sadk.cmbc.tools;

/**
 * 异常代码
 * 
 *
 */
public interface DecryptKitErrcode {

    /** 成功 */
    public static final int ERRCODE_OKAY = 0; //成功, 使用0

    /** 未知错误 */
    public static final int ERRCODE_UNKNOWN = 0x70010000;
    /** 操作未初始化 */
    public static final int ERRCODE_NOT_INITIALIZED = 0x70010001;
    /** 已经初始化 */
    public static final int ERRCODE_HAS_INITIALIZED = 0x70010002;
    /** 初始化算法会话失败 */
    public static final int ERRCODE_INITIALIZED_SESSION_FAILURE = 0x70010003;

    /** 必要参数缺失 */
    public static final int ERRCODE_MISSING_PARAMETERS = 0x70011000;
    /** 缺少私钥 */
    public static final int ERRCODE_MISSING_PARAMETERS_PRIVATEKEY = 0x70011001;
    /** 缺少密码 */
    public static final int ERRCODE_MISSING_PARAMETERS_PASSWORD = 0x70011002;
    /** 缺少招行证书 */
    public static final int ERRCODE_MISSING_PARAMETERS_CMBCCERT = 0x70011003;
    /** 缺少配置文件 */
    public static final int ERRCODE_MISSING_PARAMETERS_CONFIGFILE = 0x70011004;

    /** 参数无效 */
    public static final int ERRCODE_INVALID_PARAMETERS = 0x70011002;

    /** 文件找不到 */
    public static final int ERRCODE_FILE_NOT_FOUND = 0x70012000;
    /** 私钥证书找不到 */
    public static final int ERRCODE_FILE_NOT_FOUND_PRIVATEKEY = 0x70012001;
    /** 招行证书找不到 */
    public static final int ERRCODE_FILE_NOT_FOUND_CMBCCERT = 0x70012002;

    /** 文件的扩展名不匹配 */
    public static final int ERRCODE_FILE_EXTENSION_INVALID = 0x70013000;
    /** 私钥文件的扩展名失败 */
    public static final int ERRCODE_FILE_EXTENSION_INVALID_PRIVATEKEY = 0x70013001;
    /** 招行证书文件的扩展名失败 */
    public static final int ERRCODE_FILE_EXTENSION_INVALID_CMBCCERT = 0x70013002;
    /** 私钥文件的扩展名不匹配 */
    public static final int ERRCODE_FILE_EXTENSION_NOTMATCH_PRIVATEKEY = 0x70013003;

    /** 配置文件找不到 */
    public static final int ERRCODE_CONFIG_NOT_FOUND = 0x70016000;
    /** 配置文件关于私钥部分有问题 */
    public static final int ERRCODE_CONFIG_NOT_FOUND_PRIVATEKEY = 0x70016001;
    /** 配置文件关于密钥部分有问题 */
    public static final int ERRCODE_CONFIG_NOT_FOUND_PASSWORD = 0x70016002;
    /** 配置文件关于合作者证书部分有问题 */
    public static final int ERRCODE_CONFIG_NOT_FOUND_CERTIFICATE = 0x70016003;

    /** 解码公钥异常 */
    public static final int ERRCODE_DECODED_FAILURE_CMBCCERT = 0x70014000;
    /** 解码私钥异常 */
    public static final int ERRCODE_DECODED_FAILURE_PRIVATEKEY = 0x70014001;
    /** 解码私钥证书异常 */
    public static final int ERRCODE_DECODED_FAILURE_PRIVATECER = 0x70014002;

    /** 算法或密钥不匹配 */
    public static final int ERRCODE_NOTMATCH = 0x70015000;
    /** 加载证书及密钥失败 */
    public static final int ERRCODE_NOTMATCH_LOAD_FAILURE = 0x70015001;
    /** 私钥算法与本地算法不一致 */
    public static final int ERRCODE_NOTMATCH_PRIVATEKEY_KEYALGORITHM = 0x70015002;
    /** 公钥算法与本地算法不一致 */
    public static final int ERRCODE_NOTMATCH_PRIVATEKEY_CERALGORITHM = 0x70015003;
    /** 证书模长与私钥模长不一致 */
    public static final int ERRCODE_NOTMATCH_PRIVATEKEY_CERTIFICATE = 0x70015004;
    /** 证书与私钥不成对 */
    public static final int ERRCODE_NOTMATCH_PRIVATEKEY_WITH_CERTIFICATE = 0x70015005;

    /** 签名不正确 */
    public static final int ERRCODE_INVALID_SIGNATURE = 0x70010004;

    /** 签名数据异常 */
    public static final int ERRCODE_ENVELOPE_ENCODED_FAILURE = 0x70010010;
    /** 异常: 签名失败 */
    public static final int ERRCODE_ENVELOPE_ENCODED_FAILURE_SIGN = 0x70010011;
    /** 异常: 生成数字信封失败 */
    public static final int ERRCODE_ENVELOPE_ENCODED_FAILURE_MAKEENVELOPE = 0x70010012;
    /** 异常: BASE64编码失败 */
    public static final int ERRCODE_ENVELOPE_ENCODED_FAILURE_BASE64ENCODE = 0x70010013;
    /** 异常: BASE64解码失败 */
    public static final int ERRCODE_ENVELOPE_ENCODED_FAILURE_BASE64DECODE = 0x70010014;

    /** 解密异常 */
    public static final int ERRCODE_ENVELOPE_DECODED_FAILURE = 0x70010020;
    /** 异常: 解开数字信封失败 */
    public static final int ERRCODE_ENVELOPE_DECODED_FAILURE_OPENENVELOPE = 0x70010021;
    /** 异常: 验证签名失败 */
    public static final int ERRCODE_ENVELOPE_DECODED_FAILURE_VERIFY = 0x70010022;
    /** 异常: BASE64编码失败 */
    public static final int ERRCODE_ENVELOPE_DECODED_FAILURE_BASE64ENCODE = 0x70010023;
    /** 异常: BASE64解码失败 */
    public static final int ERRCODE_ENVELOPE_DECODED_FAILURE_BASE64DECODE = 0x70010024;

    /** 合作方签名证书早于起始时间 */
    public static final int ERRCODE_SIGNEDCERT_NOT_YET_VALID = 0x70017001;
    /**
     * 晚于结束时间
     */
    public static final int ERRCODE_SIGNEDCERT_HAS_EXPIRED = 0x70017002;
    /** 合作方证书缺失 */
    public static final int ERRCODE_SIGNEDCERT_MNISSING = 0x70017007;

    /** 合作方证书非预期 */
    public static final int ERRCODE_SIGNEDCERT_NOT_MATCH = 0x70017008;
    /**
     * 早于起始时间
     */
    public static final int ERRCODE_LOCALCERT_NOT_YET_VALID = 0x70017003;
    /**
     * 晚于结束时间
     */
    public static final int ERRCODE_LOCALCERT_HAS_EXPIRED = 0x70017004;
    /** 合作方证书起始日期晚于当前时间 */
    public static final int ERRCODE_PEERCERT_NOT_YET_VALID = 0x70017005;
    /**
     * 合作方证书结束日期早于当前时间
     */
    public static final int ERRCODE_PEERCERT_HAS_EXPIRED = 0x70017006;
}
