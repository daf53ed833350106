/*
 * A checked exception carrying a DecryptKitErrcode value. Its toString turns the code into a hex
 * key and looks up a readable message for it in the DecryptKitErrcode resource bundle for the
 * default locale. That bundle is loaded once, when the class is initialized.
 */
package cfca.sadk.cmbc.tools;

import java.math.BigInteger;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 组件异常, 携带错误码
 * 
 *
 */
public class DecryptKitException extends Exception {
    private static final long serialVersionUID = 5053337972928402991L;

    private static final String basename = "DecryptKitErrcode";
    private static final Locale currentLocale = Locale.getDefault();
    private static final ResourceBundle bundle = ResourceBundle.getBundle(basename, currentLocale);

    private int errorCode = 0;

    public DecryptKitException(int errcode) {
        this.errorCode = errcode;
    }

    public DecryptKitException(int errcode, String exceptionMessage) {
        super(exceptionMessage);
        this.errorCode = errcode;
    }

    public DecryptKitException(int errcode, String exceptionMessage, Throwable throwable) {
        super(exceptionMessage, throwable);
        this.errorCode = errcode;
    }

    public DecryptKitException(int errcode, Throwable throwable) {
        super(throwable);
        this.errorCode = errcode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        // The hex is lowercase and unpadded: ERRCODE_NOT_INITIALIZED gives 0x70010001 and
        // ERRCODE_OKAY gives 0x0. This exact string is the bundle key.
        String hexErrorCode = "0x" + BigInteger.valueOf(this.errorCode).toString(16);

        StringBuilder sb = new StringBuilder();

        sb.append("DecryptKitException [");

        sb.append("ErrorCode=");
        sb.append(hexErrorCode);

        String errMsg = null;

        sb.append(", ErrorMessage=");

        try {

            // getString throws for an absent key rather than returning null, and that exception is
            // swallowed, which leaves ErrorMessage empty.
            errMsg = bundle.getString(hexErrorCode);
            if (errMsg != null) {
                sb.append(errMsg);
            } else {
                sb.append("missing errcode message");
            }
        } catch (Exception e) {
        }

        // With the cause-only constructor, getMessage is the cause's toString, so the hint shows
        // the wrapped exception.
        String hint = this.getMessage();
        if (hint != null) {
            sb.append(", ErrorHint=");
            sb.append(hint);
        }

        sb.append("]");

        return sb.toString();
    }
}
