/*
 * Adapts HttpLoader.OnWebLoadListener so that OnStart does nothing and an error string reaches
 * subclasses wrapped in an ErrorInfo through onFailure.
 */
package org.brataza.wx11507449.http;

/** HttpLoader 监听器的另一种写法：失败时给出 ErrorInfo **/
public abstract class OnManagerListener<T> implements HttpLoader.OnWebLoadListener<T> {

	public void OnStart() {
	}

	public void OnError(String strMsg) {
		onFailure(new ErrorInfo(strMsg));
	}

	public abstract void onFailure(ErrorInfo error);
}
