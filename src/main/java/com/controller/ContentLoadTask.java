/*
 * Runs one SOAP request off the UI thread and reports the outcome to a LoadCallback. onPreExecute
 * shows the optional progress bar and clears the failure flag. doInBackground sends the request,
 * stores the parsed response on the request's tag, then syncs cookies and touches the session.
 * onPostExecute hides the bar and calls onFailure if anything threw, or onSuccess when a request
 * was passed in.
 */
package com.controller;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.calnetra.SoapClient;
import com.calnetra.SoapRequest;

import java.io.InputStream;
import java.util.Calendar;

public class ContentLoadTask extends AsyncTask {
	
	private LoadCallback listener;
	private ProgressBar progressBar;
	private boolean failed;
	private SoapRequest request;
	
	public ContentLoadTask(LoadCallback listener, ProgressBar progressBar)
	{
		this.listener = listener;
		this.progressBar = progressBar;
	}
	
	private void logRequest()
	{
		try
		{
			if (request.parameters != null)
			{
				Calendar cal = Calendar.getInstance();
				int seconds = cal.get(Calendar.SECOND);
				// Only the second within the current minute is logged, e.g. "Request: 42 "
				// followed by the method name, under both tags; any error while logging is
				// ignored.
				String text = "Request: " + seconds + " " + request.methodName;
				
				Logger.logTagged("request", text);
				Logger.logTagged("Tzitut", text);
			}
		}
		catch (Exception e)
		{
			
		}
		
	}
	
	private void logError(Exception e)
	{
		String methodName = "";
		if (request != null)
			methodName = request.methodName;
		Logger.logDebug("GetContentAsyncTask: " + methodName + " " + e.toString());		
	}
	
    @Override
    protected Object doInBackground(Object ... params) {
		try
		{
			request = (SoapRequest)params[0];
			if (request != null)
			{
				logRequest();
				InputStream response = SoapClient.sendSoapRequest(request);
				// Without a response or a parser the tag is left unchanged, and the call still
				// counts as a success.
				if (response != null && request.parser != null)
					request.tag = request.parser.read(response);
			}
			
			// The cookie sync and session touch also run when no request was given; an exception
			// here marks the task failed as well.
			CookieSyncManager.getInstance().sync();
			SessionStore.getInstance().touchSession();
		}
		catch (Exception e)
		{
			logError(e);
			failed = true;
		}
		
		return request;
	}

	@Override
	protected void onPostExecute(Object result) {
		try
		{
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			// A null request with no error reaches neither callback. Exceptions thrown by the
			// callbacks, including JSONException from onSuccess, are logged and dropped.
			if (listener == null)
				return ;
			else if (failed)
			{
				Logger.logDebug("on task fail!!!!!!!!!");
				listener.onFailure(request);
			}
			else if (result != null)
				listener.onSuccess(request);
		}
		catch (Exception e) 
		{
			Logger.logDebug(e.toString());
		}
	}
	
    @Override
    protected void onPreExecute()
    {
    	if (progressBar != null)
    		progressBar.setVisibility(View.VISIBLE);
    	failed = false;
    }
}
