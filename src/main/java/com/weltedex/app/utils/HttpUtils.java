/*
 * Static helpers that build GET or POST requests and run them on one lazily built, shared
 * HttpClient whose connect, pool and socket timeouts are all Common.TIME_OUT. doGet appends
 * URL-encoded parameters to the query string, and doPost sends them as a UTF-8 form body. Both
 * read the whole response body as UTF-8 text.
 */
package com.weltedex.app.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Each request returns {HTTP status as text, body}. A refused connection is thrown as
 * HttpHostConnectException.
 */
public class HttpUtils {
	private static final String CHARSET = "UTF-8";
	private static HttpClient httpClient;

	/**
	 * Synchronized so concurrent first calls from worker threads build only one client; the
	 * pooling connection manager lets those threads share it.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom()
					.setConnectTimeout(Common.TIME_OUT)
					.setConnectionRequestTimeout(Common.TIME_OUT)
					.setSocketTimeout(Common.TIME_OUT).build();
			// Plain HTTP only: the platform's own org.apache.http.conn.ssl classes hide the ones
			// that the default SSL socket factory needs.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			// Only the "http" scheme has a socket factory, so an https URL fails when the
			// connection is made.
			httpClient = HttpClients.custom().setDefaultRequestConfig(config)
					.setConnectionManager(new PoolingHttpClientConnectionManager(registry))
					.build();
		}
		return httpClient;
	}

	/**
	 * The params are sent as an application/x-www-form-urlencoded body.
	 */
	public static String[] doPost(String url, List<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		return execute(post);
	}

	public static String[] doGet(String url, Map<Object, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<Object, Object> entry : params.entrySet()) {
			// Uses "?" before the first parameter unless the URL already contains one, so "a?x=1"
			// with {k: v} becomes "a?x=1&k=v"; a null key or value is encoded as "null".
			sb.append(sb.indexOf("?") < 0 ? "?" : "&")
					.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append("=")
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		return execute(new HttpGet(sb.toString()));
	}

	private static String[] execute(HttpUriRequest request) throws IOException {
		HttpResponse response = getHttpClient().execute(request);
		// The status code becomes text such as "200", and reading the entity to a string consumes
		// it so the connection can go back to the pool.
		return new String[] { String.valueOf(response.getStatusLine().getStatusCode()),
				EntityUtils.toString(response.getEntity(), CHARSET) };
	}
}
