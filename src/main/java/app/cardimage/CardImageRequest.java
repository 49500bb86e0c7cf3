/*
 * Fetches a card style record with a cacheable GET, decodes the body in the charset named by the
 * response headers and parses it with Gson into CardImageData.
 */
package app.cardimage;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.log.DebugLog;

import java.io.UnsupportedEncodingException;

public class CardImageRequest extends Request<CardImageData> {
    private Response.Listener<CardImageData> listener;
    public CardImageRequest(String url,Response.ErrorListener errorListener,Response.Listener<CardImageData> listener) {
        super(Request.Method.GET, url, errorListener);
        this.listener = listener;
        // Lets Volley store the response, so CardImageLoader can later read it from the cache by
        // URL.
        setShouldCache(Boolean.TRUE);
    }

    @Override
    protected Response<CardImageData> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String json = new String(response.data, charset);
            DebugLog.debugWithTag("CardImageRequest", " Response [ " +charset+" ][ "+json +" ]");
            CardImageData card = parseCard(json);
            // The entry's lifetime comes from the response's HTTP cache headers, and that lifetime
            // decides how long CardImageLoader treats the cached body as fresh.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(card,entry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(CardImageData response) {
        listener.onResponse(response);
    }

    /**
     * Also used by CardImageLoader on cached bodies; Gson returns null for empty input.
     */
    public CardImageData parseCard(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, CardImageData.class);
    }
}
