package app.network;

import com.braroto.abancanetwork.utils.AppLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class PostRequestTask extends HttpRequestTask {
	private byte[] body;
	private String iv;
	private Hashtable<String, String> headers;
	
	public PostRequestTask(ResultCallback listener, String url, byte[] body, String iv) {
		this(listener, url, body, iv, null);
	}
	
	/**
	 * headers may be null. iv is sent as x-braroto-iv only when it is non-null.
	 */
	public PostRequestTask(ResultCallback listener, String url, byte[] body, String iv, Hashtable<String, String> headers) {
		super(listener, url);
		this.body = body;
		this.iv = iv;
		this.headers = headers;
	}
	
	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		
		int responseCode = -1;
		String sign = null;
		byte[] responseData = null;
		
		thread = Thread.currentThread();
		
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 60 s to read.
			connection.setConnectTimeout(10000);
	        connection.setReadTimeout(60000);
	        connection.setRequestMethod("POST");
	        connection.setDoOutput(true);
	        connection.setRequestProperty("Content-Type", "application/octet-stream");
	
	        if (iv != null) {
	        	connection.setRequestProperty("x-braroto-iv", iv);
	        }
	        
	        //Cabeceras customizadas
	        if (headers != null) {
		        for (String key : headers.keySet()) {
		        	// Custom headers are applied after x-braroto-iv, so a key with the same name
		        	// replaces it.
		        	connection.setRequestProperty(key, headers.get(key));
		        }
	        }
	        
	        // Send data
	        os = new BufferedOutputStream(connection.getOutputStream());
	        // body must be non-null. Writing null throws, and the result is reported with code -1.
	        os.write(body);
	        os.flush();
	        os.close();
	        
	        // Get the response
	        responseCode = connection.getResponseCode();
	        
	        //Obtener la IV de la respuesta (si viene)
	        if (connection.getHeaderFields().containsKey("x-braroto-iv")) {
	        	// Only the first value is used. Colons and surrounding spaces are removed, e.g. "
	        	// ab:cd " becomes "abcd".
	        	sign = connection.getHeaderFields().get("x-braroto-iv").get(0);
	        	sign = sign.replace(":", "").trim();
	        }
	        
	        // Leer el resultado del POST (sign ya lo he recogido en la linea de arriba)
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	is = connection.getInputStream();
	        	
	        	// Obtener el tamaño de la respuesta
	        	int length = connection.getContentLength();
	        	// The body is read only on a 200, and any other code leaves data null. With no
	        	// positive Content-Length, data is null and the code becomes 5.
	        	if (length > 0) {
	        			responseData = new byte[ length ];
	        			int bytesRead = 0; 
	        			int n = is.read(responseData, 0, length);
	        			// read may return fewer bytes than asked, so it loops until length bytes
	        			// are filled or the stream ends.
	        			while (n >= 0) {
	        				bytesRead += n;
	        				if (bytesRead >= length) {
	        					break;
	        				}
	        				n = is.read(responseData, bytesRead, length - bytesRead);
	        			}
	        			if (bytesRead < length) {
	        				// The stream ended early, so no data is delivered and the code is -1.
	        				responseData = null;
	        				responseCode = -1;
	        			}
	        	} else {
	        		// En otro caso finalizar
	        		responseData = null;
	        		responseCode = 5;
	        	}
	        }
        } catch (Exception e) {
        	 	AppLog.warnWithTrace("HTTP_CLIENT", "Exception in POST " + e.getMessage(), e);
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException ioe) {
    	  			AppLog.warnWithTrace("HTTP_CLIENT", "Error closing InputStream " + ioe.getMessage(), ioe);
    	  		}
        	}
        	
        	if (connection != null) {
        		connection.disconnect();
        	}
        	
        	// Runs even after an exception, with the code still -1 and any sign already read.
        	deliverResult(responseCode, responseData, sign);
        }
	}
	
	@Override
	protected String getMethod() {
		return "POST";
	}

}
