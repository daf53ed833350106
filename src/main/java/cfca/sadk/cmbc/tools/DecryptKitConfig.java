/*
 * Reads the three settings Initialize needs from a Java properties file: the private key file
 * path, its password and the peer certificate path. They are exposed through getters. The
 * constructor does all the work, so an instance exists only when all three values are present. The
 * keys are PrivateFile, PrivateFilePassword and PeerCertFile, and they are matched
 * case-sensitively.
 */
package cfca.sadk.cmbc.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 保存 DecryptKit 公私钥信息
 * 
 *
 */
public final class DecryptKitConfig {

    String privateFile = null;
    String privateFilePassword = null;
    String peerCertFile = null;

    /**
     * 通过读取指定路径的配置文件来设置密钥信息
     * 
     * @param configFile 密钥文件的路径名
     * @throws DecryptKitException 配置文件无效时抛出
     */
    public DecryptKitConfig(String configFile) throws DecryptKitException {
        loadFromFile(configFile);
    }

    private void loadFromFile(String configFile) throws DecryptKitException {
        loadFromFile(configFile == null ? null : new File(configFile));
    }

    /**
     * isFile is already false for missing paths and for directories, so both cases give
     * ERRCODE_CONFIG_NOT_FOUND. Open and read errors map to that same code.
     */
    private void loadFromFile(File configFile) throws DecryptKitException {
        if (configFile == null) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_MISSING_PARAMETERS_CONFIGFILE);
        }

        if (!configFile.isFile() || !configFile.exists()) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND);
        }

        Properties configLoader = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFile);
            configLoader.load(in);
        } catch (FileNotFoundException e) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND, e);
        } catch (IOException e) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        String myPrivateFile = configLoader.getProperty("PrivateFile");
        if ((myPrivateFile == null) || ("".equals(myPrivateFile))) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND_PRIVATEKEY);
        }

        // For the password only absence is rejected, so an empty value such as
        // PrivateFilePassword= is accepted. The two path keys must also be non-empty.
        String myPrivateFilePassword = configLoader.getProperty("PrivateFilePassword");
        if (myPrivateFilePassword == null) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND_PASSWORD);
        }

        String myPeerCertFile = configLoader.getProperty("PeerCertFile");
        if ((myPeerCertFile == null) || ("".equals(myPeerCertFile))) {
            throw new DecryptKitException(DecryptKitErrcode.ERRCODE_CONFIG_NOT_FOUND_CERTIFICATE);
        }

        // The fields are assigned only after all three keys pass, so none is ever set from a
        // partly valid file.
        this.privateFile = myPrivateFile;
        this.privateFilePassword = myPrivateFilePassword;
        this.peerCertFile = myPeerCertFile;
    }

    /**
     * 获取三方的私钥文件路径
     * 
     * @return 三方的私钥文件路径全路径
     */
    public String getPrivateFile() {
        return this.privateFile;
    }

    /**
     * 获取三方的私钥文件口令
     * 
     * @return 三方的私钥文件口令
     */
    public String getPrivateFilePassword() {
        return this.privateFilePassword;
    }

    /**
     * 获取招行提供的公钥文件路径
     * 
     * @return 招行的公钥证书文件路径全路径
     */
    public String getPeerCertFile() {
        return this.peerCertFile;
    }
}
