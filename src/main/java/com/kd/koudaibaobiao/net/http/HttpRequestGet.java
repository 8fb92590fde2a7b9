/*
 * Builds a GET request whose JSON body is parsed into a JSONObject. If a stored session id exists,
 * it is sent as a cookie. The constructor reads "sessionid" from SharePreferenceUtil; a blank
 * value leaves out the Cookie header. parseNetworkResponse decodes the bytes using the charset
 * from the response headers and keeps the cache headers. An encoding or JSON failure becomes a
 * ParseError for the error listener, and success goes to the listener through deliverResponse.
 */
package com.kd.koudaibaobiao.net.http;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.AuthFailureError;
import com.galvovo.framework.http.volley.NetworkResponse;
import com.galvovo.framework.http.volley.ParseError;
import com.galvovo.framework.http.volley.Request;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestGet extends Request<JSONObject>
{
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mHeaders = new HashMap<String, String>();

    public HttpRequestGet(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(Method.GET, url, errorListener);
        String sessionid = SharePreferenceUtil.getInstance(KDBBApplication.app.getApplicationContext()).getData("sessionid");
        if(!Tool.isBlank(sessionid)){
            // Example: a stored id "abc" gives the header Cookie: SESSIONID=abc.
            setCookie("SESSIONID=" + sessionid);
        }
        mListener = listener;
    }

    /**
     * The map holds one value per key, so a later call replaces the whole Cookie header instead of
     * adding to it.
     */
    public void setCookie(String cookie)
    {
        mHeaders.put("Cookie",cookie);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // Returns the live map, so a setCookie call made before the request is sent still takes
        // effect.
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response result;
        try
        {
            // A body that is not a JSON object, such as an array, fails in the JSONObject
            // constructor and ends in the ParseError branch.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser
                    .parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        mListener.onResponse(response);
    }
}
