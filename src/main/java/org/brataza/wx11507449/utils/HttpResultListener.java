/*
 * One callback serves every request, and type tells the replies apart.
 */
package org.brataza.wx11507449.utils;

/**
 * 网络请求结果回调：type 为发起请求时给的类型，result 为服务器返回的文本
 */
public interface HttpResultListener {
    void HttpResult(int type, String result);
}
