/*
 * Returns the body of one HTTP request, and a status of 400 or more as WeiboException; this stub
 * ignores token, which the SDK sends in the Authorization header.
 */
package com.weibo.net;

import android.content.Context;

import fm.qingting.framework.data.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Sina Weibo SDK's Utility, written for this project. A relative URL is taken
 * from the stub content server's "weibo/" path.
 */
public class Utility {
	public static String openUrl(Context context, String url, String method, WeiboParameters params, Token token)
			throws WeiboException {
		try {
			if (!url.startsWith("http"))
				url = ServerConfig.getBaseUrl() + "weibo/" + url;
			String query = params == null ? "" : params.encode();
			boolean post = "POST".equalsIgnoreCase(method);
			if (!post && query.length() > 0)
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;)
				bos.write(buf, 0, n);
			String body = bos.toString("UTF-8");
			if (code >= 400)
				throw new WeiboException(body);
			return body;
		} catch (WeiboException e) {
			throw e;
		} catch (Exception e) {
			throw new WeiboException(e.toString());
		}
	}
}
