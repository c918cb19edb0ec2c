/*
 * Downloads each URL in a StringList in turn on a background thread, decodes the body as a Bitmap
 * and stores it in AppCache.bitmapCache, keyed by that URL. A failing URL is logged and skipped,
 * so the rest still load. When the loop ends, onPostExecute notifies the list's owner through
 * onFinished, if there is an owner.
 */
package com.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.util.AppCache;
import com.model.StringList;
import com.renvanix.HttpClientFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloadTask extends AsyncTask {

	private StringList params;

	private void downloadImage(String url)
	{
		try
		{
			HttpGet get;
			HttpResponse response;
			InputStream in;
			BufferedInputStream buf;
			HttpClient client = null;
			
			client = HttpClientFactory.newHttpClient();
			get = new HttpGet(url);
			response = client.execute(get);
			in = response.getEntity().getContent();
			buf = new BufferedInputStream(in);
			Bitmap bm = BitmapFactory.decodeStream(buf);
			AppCache.bitmapCache.put(url, bm);
			buf.close();
			in.close();

		}
		catch (Exception e)
		{
			Logger.logDebug(e.toString());
		}
	}
    protected Void loadImages(StringList ... params)
    {
    	// Only the first argument is used. Keeping it in a field lets finishLoading reach its
    	// owner on the UI thread after the background work ends.
    	this.params = params[0];
    	String url;
    	Iterator iter = this.params.items.iterator();
    	while (iter.hasNext())
    	{
			url = (String)iter.next();
			try
			{
				Logger.logDebug(url);
				downloadImage(url);
			}
			catch (Exception e) {
				Logger.logDebug(e.toString());
			}
    	}
		return null;
    }

    
    protected void finishLoading(Void result)
    {
    	if ((params != null) && (params.owner != null))
    		params.owner.onFinished();
    }
	
    @Override
    protected Object doInBackground(Object ... params) {
    	return loadImages((StringList) params[0]);
    }
    
    @Override
    protected void onPostExecute(Object result) {
    	finishLoading((Void)result);
    }
    
}
