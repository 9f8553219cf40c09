// Stand-in for the maker's cloud SDK: sends its requests with Apache HttpClient; a thread's requests can be turned off.
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus403Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus404Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus405Exception;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequestMachine {
    /** Plain http only: the platform's own org.apache.http.conn.ssl classes stand in the way of the library's. */
    private static final CloseableHttpClient CLIENT = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
            RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .build();
    private static final Set<Long> OFF = ConcurrentHashMap.newKeySet();
    private static final Map<Long, HttpRequestBase> RUNNING = new ConcurrentHashMap<Long, HttpRequestBase>();

    public static void turnOnRequest(long threadId) {
        OFF.remove(threadId);
    }

    /** Aborts the thread's running request, and refuses its later ones until turned on again. */
    public static void turnOffRequest(long threadId) {
        OFF.add(threadId);
        HttpRequestBase running = RUNNING.get(threadId);
        if (running != null) {
            running.abort();
        }
    }

    public HttpResponse get(URIRoller roller) throws IOException {
        return send(new HttpGet(roller.getUrl()), roller);
    }

    public String getForText(BizURIRoller roller) throws IOException {
        return text(get(roller));
    }

    public String postForText(BizURIRoller roller, List<BasicNameValuePair> form) throws IOException {
        HttpPost post = new HttpPost(roller.getUrl());
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return text(send(post, roller));
    }

    public String postForText(BizURIRoller roller, String body) throws IOException {
        HttpPost post = new HttpPost(roller.getUrl());
        post.setEntity(new StringEntity(body, "UTF-8"));
        return text(send(post, roller));
    }

    public static HttpResponse send(HttpRequestBase request, URIRoller roller) throws IOException {
        long thread = Thread.currentThread().getId();
        if (roller.getToken() != null) {
            request.setHeader("lpsust", roller.getToken());
        }
        RUNNING.put(thread, request);
        try {
            if (OFF.contains(thread)) {
                throw new HttpAbortException();
            }
            return CLIENT.execute(request);
        } catch (IOException e) {
            throw OFF.contains(thread) ? new HttpAbortException() : e;
        } finally {
            RUNNING.remove(thread);
        }
    }

    /** The body of a 200 answer; other statuses become their exceptions. */
    public static String text(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        switch (status) {
            case 200:
                return body;
            case 401:
                throw new HttpStatus401Exception();
            case 403:
                throw new HttpStatus403Exception();
            case 404:
                throw new HttpStatus404Exception();
            case 405:
                throw new HttpStatus405Exception();
            default:
                throw new HttpStatusXXXException(status);
        }
    }
}
