// Stands in for afinal (net.tsz.afinal), which no registry serves. A small working replacement
// for its HTTP client: real GET and POST (form fields, files as multipart, or an entity with its
// content type) over HttpURLConnection on a background thread, with the timeout and retry
// settings; the callbacks arrive on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FinalHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalHttp");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private int timeout = 10 * 1000;
    private int retries = 5;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retries = count;
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send("GET", url, null, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        HttpEntity entity;
        try {
            entity = (params == null ? new AjaxParams() : params).getEntity();
        } catch (RuntimeException e) {
            fail(callBack, e.getCause() == null ? e : e.getCause());
            return;
        }
        post(url, entity, null, callBack);
    }

    public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
        byte[] body = new byte[0];
        if (entity != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                body = out.toByteArray();
            } catch (IOException e) {
                fail(callBack, e);
                return;
            }
            Header type = entity.getContentType();
            if (contentType == null && type != null) contentType = type.getValue();
        }
        send("POST", url, body, contentType, callBack);
    }

    private <T> void send(final String method, final String url, final byte[] body, final String contentType,
                          final AjaxCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        final String text = exchange(method, url, body, contentType, callBack);
                        MAIN.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                callBack.onSuccess((T) text);
                            }
                        });
                        return;
                    } catch (HttpResponseException e) {
                        fail(callBack, e);
                        return;
                    } catch (IOException | RuntimeException e) {
                        // Each retry here starts at once, with no pause after the failed attempt;
                        // afinal's retry handler waits a short while before each retry.
                        if (attempt >= retries || e instanceof UnknownHostException || e instanceof RuntimeException) {
                            fail(callBack, e);
                            return;
                        }
                    }
                }
            }
        });
    }

    private String exchange(String method, String url, byte[] body, String contentType,
                            final AjaxCallBack<?> callBack) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                if (contentType != null) c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            if (status >= 300) {
                String reason = c.getResponseMessage();
                throw new HttpResponseException(status, reason == null ? "HTTP " + status : reason);
            }
            final long total = c.getContentLengthLong();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long last = System.currentTimeMillis();
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
                if (System.currentTimeMillis() - last >= 1000) {
                    last = System.currentTimeMillis();
                    loading(callBack, total, buf.size());
                }
            }
            in.close();
            loading(callBack, total < 0 ? buf.size() : total, buf.size());
            Matcher m = CHARSET.matcher(String.valueOf(c.getContentType()));
            Charset cs = Charset.forName("UTF-8");
            if (m.find()) {
                try {
                    cs = Charset.forName(m.group(1));
                } catch (RuntimeException ignored) {
                    // unknown charset: keep UTF-8
                }
            }
            return new String(buf.toByteArray(), cs);
        } finally {
            c.disconnect();
        }
    }

    private static void loading(final AjaxCallBack<?> callBack, final long count, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private static void fail(final AjaxCallBack<?> callBack, final Throwable t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, t.getMessage() == null ? t.toString() : t.getMessage());
            }
        });
    }
}
