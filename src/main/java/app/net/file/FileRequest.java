/*
 * Fetches a URL with GET as raw bytes through Volley and hands the bytes to a listener.
 */
package app.net.file;

import app.log.DebugLog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

public class FileRequest extends Request<byte[]> {
    /**
     * The lock is static, so response parsing is serialized across every FileRequest, not just
     * within one.
     */
    private static final Object lock = new Object();
    private final Response.Listener<byte[]> listener;

    public FileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        synchronized (lock) {
            try {
                DebugLog.info("FileRequest", "parseNetworkResponse "+ response.statusCode);
                if (response.data != null) {
                    // Cache headers are parsed from the response so Volley's cache can store it.
                    return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.error(new ParseError(response));
                }
            } catch (OutOfMemoryError e) {
                VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return Response.error(new ParseError(e));
            }


        }
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

}
