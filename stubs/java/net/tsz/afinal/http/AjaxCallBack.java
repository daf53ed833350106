// Stands in for afinal (net.tsz.afinal), which no registry serves: the callback of a FinalHttp
// request. Every method is called on the main thread: onStart, onLoading(total, read so far),
// then onSuccess with the body text or onFailure with the error and its message.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
