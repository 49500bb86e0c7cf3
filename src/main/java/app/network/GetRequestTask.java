/*
 * Runs an HTTP request on a worker thread, reads the whole response body as text lines and passes
 * the status code and bytes to the listener through the base class's deliverResult. No request
 * method is set, so HttpURLConnection's default, GET, is used.
 */
package app.network;

import android.os.Build;

import com.braroto.abancanetwork.utils.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequestTask extends HttpRequestTask {
	public GetRequestTask(ResultCallback listener, String url) {
		super(listener, url);
	}
	
	@Override
	public void run() {
		// Stays -1 if the request fails before a status is read, and the listener then receives
		// -1.
		int responseCode = -1;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		
		thread = Thread.currentThread();
		
		try {
	  		connection = (HttpURLConnection) new URL(url).openConnection();
	  		
	  		// No permitir "keep alive"
	  		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	  			connection.setRequestProperty("Connection", "close");
	  		}
	  		 
	  		// getResponseCode sends the request. For error statuses getInputStream throws, so the
	  		// catch runs and the listener gets that code with an empty body.
	  		responseCode = connection.getResponseCode();
	  		
	  		String line;
	  		reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	  		// readLine drops line terminators, so a multi-line body is joined without newlines.
	  		while ((line = reader.readLine()) != null)
			{
			    sb.append(line);
			}
			
	  	} catch (Exception e) {
	  		AppLog.warnWithTrace("HTTP_CLIENT", "Exception in GET (URL.openConnection)" + e.getMessage(), e);
	  	} finally {
	  		if (reader != null) {
	  			try {
	  				reader.close();
	  			} catch (IOException ioe) {
	  				AppLog.warnWithTrace("HTTP_CLIENT", "Error closing BufferedReader " + ioe.getMessage(), ioe);
	  			}
	  		}
	  		
	  		if (connection != null) {
	  			connection.disconnect();
	  		}
	  		
	  		// This runs in finally, so every path ends here. The string is encoded with the
	  		// platform default charset.
	  		deliverResult(responseCode, sb.toString().getBytes(), null);
	  	}
		
	}
	
	@Override
	protected String getMethod() {
		return "GET";
	}
}
