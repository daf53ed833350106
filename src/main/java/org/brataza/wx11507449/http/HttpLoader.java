/*
 * Sends one HTTP request per call to a fixed URL through FinalHttp and hands the parsed result to
 * a listener. GET, form POST and entity POST all share one callback, which turns the response
 * string into clazz with Gson and calls OnWebLoadListener. loadReplayData uses a second callback
 * that passes the raw JSON as well and reports failure with a fixed message. The listener fields
 * are read only when a callback fires, so the matching setter must be called before loading, or
 * results are silently dropped.
 */
package org.brataza.wx11507449.http;

import android.content.Context;

import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

public class HttpLoader<T> 
{
	private Context context;
	private String url;
	private Class<T> clazz;
	private OnWebLoadListener<T> listener;
	private OnWebLoadListenerReplay<T> replayListener;
	/**
	 * One callback object is reused by every load call, so concurrent requests on one loader all
	 * report to the same listener.
	 */
	private AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {

		@Override
		public void onStart() 
		{
			if(listener != null)
				listener.OnStart();
		}

		@Override
		public void onSuccess(Object t) {
			if(listener != null)
			{
				// The try also wraps the listener's own onSuccess, so an exception thrown there,
				// or a response that is not a String, is reported as OnError with an empty
				// message.
				try 
				{
					Gson gson = new Gson();
					listener.onSuccess(gson.fromJson((String) t, clazz));				
				} catch (Exception e) 
				{
					listener.OnError("");
				}
			}
		}
	
		@Override
		public void onFailure(Throwable t, String strMsg) {
			if(listener != null)
				listener.OnError(strMsg);
		}
	};

	private AjaxCallBack<Object> replayCallback = new AjaxCallBack<Object>()
	{

		@Override
		public void onStart() 
		{
			if(replayListener != null)
				replayListener.OnStart();
		}

		@Override
		public void onLoading(long count, long current) 
		{
			
		}

		@Override
		public void onSuccess(Object t) 
		{
			if(replayListener != null)
			{
				try 
				{
					Gson gson = new Gson();
					// Passes both the parsed object and the raw text, so the listener can read
					// fields that clazz does not map.
					replayListener.onSuccess(gson.fromJson((String) t, clazz),(String)t);				
				} catch (Exception e) 
				{
					replayListener.OnError(((String)t).toString());
				}
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) 
		{
			// Ignores strMsg and always reports the same fixed message for any network failure.
			if(replayListener != null)
				replayListener.OnError("请重新发表评论");
		}
		
	};
	private FinalHttp http;
	/**
	 * Sets a 30000 ms timeout, and a retry count of 0 means a failed request is not repeated.
	 */
	public HttpLoader(Context context, String url, Class<T> clazz)
	{
		http = new FinalHttp();
		http.configTimeout(30 * 1000);
		http.configRequestExecutionRetryCount(0);
		this.context = context;
		this.clazz = clazz;
		this.url =url;
	}
	/**
	 * Same as the other constructor, but maxTimeOut goes straight to configTimeout in the unit
	 * FinalHttp uses, which the 30 * 1000 default shows to be milliseconds.
	 */
	public HttpLoader(Context context, String url, Class<T> clazz ,int maxTimeOut)
	{
		http = new FinalHttp();
		http.configTimeout(maxTimeOut);
		http.configRequestExecutionRetryCount(0);
		this.context = context;
		this.clazz = clazz;
		this.url =url;
	}
	public void loadData()
	{
		http.get(url, callback);
	}
	
	public void loadData(AjaxParams params)
	{
		http.post(url, params, callback);
	}
	public void loadData(HttpEntity entity)
	{
		// Always sends the entity with an application/json content type; the two-argument overload
		// lets the caller choose another.
		http.post(url, entity,"application/json", callback);
	}
	public void loadData(HttpEntity entity,String contentType)
	{
		http.post(url, entity,contentType, callback);
	}
	
	/**
	 * The only entry point that reports through replayListener; every other load method reports
	 * through listener.
	 */
	public void loadReplayData(AjaxParams params)
	{
		http.post(url, params, replayCallback);
	}
	
	public void setManagerListener(OnWebLoadListener<T> listener)
	{
		this.listener = listener;
	}
	
	public void setReplayManagerListener(OnWebLoadListenerReplay<T> replayListener)
	{
		this.replayListener = replayListener;
	}
	
	public interface OnWebLoadListener<T>
	{
		public void OnStart();
		public void onSuccess(T data);
		public void OnError(String strMsg);
	}
	
	public interface OnWebLoadListenerReplay<T>
	{
		public void OnStart();
		public void onSuccess(T data,String jsonStr);
		public void OnError(String strMsg);
	}
}
