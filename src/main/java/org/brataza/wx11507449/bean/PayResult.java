/*
 * Splits the payment SDK's result string into its status, result and memo values; any part that is
 * absent, or a null input, leaves its field null.
 */
package org.brataza.wx11507449.bean;

/**
 * 支付宝 PayTask.pay 返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // 只在下一个 "key={" 之前切开，result 里本身的 ';' 不受影响
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            int start = part.indexOf("={");
            // lastIndexOf keeps inner braces: part result={a;b} gives start 6, end 11, key result
            // and value a;b.
            int end = part.lastIndexOf('}');
            // Parts without a key={...} shape are skipped, and unknown keys fall through the
            // checks below.
            if (start < 0 || end < start) {
                continue;
            }
            String key = part.substring(0, start);
            String value = part.substring(start + 2, end);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
