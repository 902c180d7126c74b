/*
 * Wraps an OkHttpClient built through the nested Builder: newCall pairs it with an HttpRequest,
 * and execute turns that into an OkHttp request, runs it on the calling thread and returns status
 * and body text as an HttpResponse. Errors are mapped so callers can tell a timeout from a
 * rejected certificate.
 */
package com.belneria.hierarchy.http;

import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an HttpRequest over OkHttp and reads the whole reply. A timeout is thrown as TimeoutException
 * and a refused server certificate as its CertificateException, as HttpManager tells them apart.
 */
public class HttpClient {
    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public class Call {
        private final HttpRequest request;

        private Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws Exception {
            // Only POST gets a body, sent form-encoded, with a missing body sent as the empty
            // string; GET passes null, which OkHttp requires for that method.
            RequestBody body = "POST".equals(request.getMethod())
                    ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    request.getBody() == null ? "" : request.getBody().toString())
                    : null;
            Request.Builder builder = new Request.Builder().url(request.getUrl()).method(request.getMethod(), body);
            // header() replaces per name; Headers already joins repeated values, so each name is
            // sent once.
            for (Map.Entry<String, String> header : request.getHeaders().getMap().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // try-with-resources closes the response after the body is read fully into a string.
            try (Response response = client.newCall(builder.build()).execute()) {
                return new HttpResponse(response.code(), response.body() == null ? null : response.body().string());
            } catch (SocketTimeoutException e) {
                // The original exception is kept as the cause.
                throw (TimeoutException) new TimeoutException(e.getMessage()).initCause(e);
            } catch (SSLException e) {
                if (e.getCause() instanceof CertificateException) {
                    throw (CertificateException) e.getCause();
                }
                // Any other SSL failure is rethrown unchanged.
                throw e;
            }
        }
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public Builder connectTimeout(int millis) {
            builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeout(int millis) {
            builder.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }
}
