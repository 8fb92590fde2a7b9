/*
 * Adapts OkHttp to the HttpStack contract that RequestQueue drives. The constructor fixes one base
 * client. Each performRequest call derives a per-call client with the request's current timeout,
 * copies the headers and POST body into an OkHttp request, and runs it synchronously on the
 * calling worker thread. It then rebuilds the reply as an Apache response. Failures from execute
 * come out as IOException, including SocketTimeoutException, for RequestQueue to sort out.
 */
package com.galvovo.framework.http.volley;

import com.galvovo.framework.http.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * HttpStack over OkHttp: sends the request's method, headers and body with the request's
 * timeout and returns the reply as an Apache HttpResponse with the body read in full.
 * Proxy settings are the JVM's defaults (http.proxyHost/http.proxyPort).
 */
public class OkHttpStack implements HttpStack {

    private final OkHttpClient client;

    /**
     * @param client           the client to use; null means a default client
     * @param sslSocketFactory factory for https connections; null keeps the client's own
     */
    public OkHttpStack(OkHttpClient client, SSLSocketFactory sslSocketFactory) {
        OkHttpClient base = client != null ? client : new OkHttpClient();
        if (sslSocketFactory != null) {
            // OkHttp 3's builder needs a trust manager alongside a custom socket factory, and the
            // system default trust manager is used.
            base = base.newBuilder().sslSocketFactory(sslSocketFactory, systemTrustManager()).build();
        }
        this.client = base;
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            f.init((KeyStore) null);
            for (TrustManager tm : f.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The timeout is read on every attempt, so a timeout grown by the retry policy takes
        // effect on the next try.
        int timeout = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool and dispatcher, so building a client
        // per call does not create separate pools.
        OkHttpClient c = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        // Extra headers, such as If-None-Match from the queue, overwrite request headers with the
        // same key.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (request.getMethod() == Request.Method.POST) {
            byte[] body = request.getBody();
            // An empty array replaces a null body because OkHttp's post requires a body, so a POST
            // with no params still sends an empty form.
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                    body == null ? new byte[0] : body));
        } else {
            // Any method other than POST is sent as GET.
            builder.get();
        }

        okhttp3.Response okResponse = c.newCall(builder.build()).execute();
        try {
            // The status line always reads HTTP/1.1, whatever protocol was actually used.
            BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                    new ProtocolVersion("HTTP", 1, 1), okResponse.code(), okResponse.message()));
            for (int i = 0; i < okResponse.headers().size(); i++) {
                response.addHeader(okResponse.headers().name(i), okResponse.headers().value(i));
            }
            ResponseBody body = okResponse.body();
            // bytes() reads the whole body before the finally block closes the response and
            // releases the connection.
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            String type = okResponse.header("Content-Type");
            if (type != null) {
                entity.setContentType(type);
            }
            response.setEntity(entity);
            return response;
        } finally {
            okResponse.close();
        }
    }
}
