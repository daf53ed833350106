/*
 * Sends xUtils GET and POST requests, each tagged with the caller's type through its own
 * ResultCallback, so one HttpResultListener can tell the replies apart. An exception thrown by the
 * listener is only logged and does not count as a failure. downloadFile saves a file into a folder
 * and, on success, opens it for install through this app's FileProvider.
 */
package org.brataza.wx11507449.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 网络请求：回复的文本连同请求类型交给 HttpResultListener；
 * 请求失败时提示用户，并把 FAILED（不是 JSON）交给监听，调用方的解析失败后照常关闭加载框
 */
public class HttpUtil {
    /**
     * Given to the listener in place of a reply body, so a listener can compare the result with
     * this constant to detect failure.
     */
    public static final String FAILED = "网络请求失败";
    private Context context;
    private HttpResultListener listener;

    public HttpUtil(Context context, HttpResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void HttpPost(int type, RequestParams params) {
        x.http().post(params, new ResultCallback(type));
    }

    public void HttpGet(int type, String url) {
        x.http().get(new RequestParams(url), new ResultCallback(type));
    }

    /** 下载安装包到 folder，下载完成后打开安装界面 */
    public void downloadFile(String url, String folder) {
        // Creates the folder and any missing parents. folder must end with a separator, because
        // the file name is appended to it directly.
        new File(folder).mkdirs();
        RequestParams params = new RequestParams(url);
        // The file name is the URL's last path segment: a URL ending /app.apk is saved as folder
        // plus app.apk.
        params.setSaveFilePath(folder + url.substring(url.lastIndexOf('/') + 1));
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The content URI uses the package name plus .fileprovider as its authority, which
                // must match a FileProvider declared with that authority.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                // Read permission lets the installer open the URI, and NEW_TASK allows the start
                // when context is not an Activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Keeps the request type so that the reply or the failure is reported with it.
     */
    private class ResultCallback implements Callback.CommonCallback<String> {
        private int type;

        ResultCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String result) {
            listener.HttpResult(type, result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (isOnCallback) {
                // 是监听自己抛出的异常，不是网络失败
                Log.e("HttpUtil", "HttpResult", ex);
                return;
            }
            Toast.makeText(context, FAILED, Toast.LENGTH_SHORT).show();
            listener.HttpResult(type, FAILED);
        }

        /**
         * A cancelled request sends nothing to the listener.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
