/*
 * Builds a POST request that sends the caller's map as form parameters and parses the JSON reply
 * into a JSONObject. Like the GET variant, it reads "sessionid" from SharePreferenceUtil and sends
 * it as a SESSIONID cookie only when the value is not blank. parseNetworkResponse decodes the body
 * with the charset taken from the response headers and keeps the cache headers. Encoding and JSON
 * failures become a ParseError for the error listener, and parsed objects go to the listener.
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

public class HttpRequestPost extends Request<JSONObject>
{
    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mMap;
    private Map<String, String> mHeaders = new HashMap<String, String>();


    public HttpRequestPost(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map map)
    {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // The raw Map is kept by reference and handed out by getParams.
        mMap = map;
        String sessionid = SharePreferenceUtil.getInstance(KDBBApplication.app.getApplicationContext()).getData("sessionid");
        if(!Tool.isBlank(sessionid)){
            // Example: a stored id "abc" gives the header Cookie: SESSIONID=abc.
            setCookie("SESSIONID=" + sessionid);
        }
    }

    public void setCookie(String cookie)
    {
        // One Cookie entry only, so each call overwrites the last.
        mHeaders.put("Cookie",cookie);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // The request's form body is built from this map, so changes to it before sending are
        // included.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response result;
        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers from the response come with the parsed object, so caching follows the
            // server's headers.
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
