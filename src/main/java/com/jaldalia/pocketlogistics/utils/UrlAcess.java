/*
 * HTTP helpers built on the Apache HttpClient bundled with Android. communication POSTs a UTF-8
 * form and the one-argument communication_get sends a GET; both first add the stored k and
 * userName values as k and userauthorize. The two-argument communication_get sends the URL as
 * given and decodes with a charset the caller chooses. These methods return the body on status 200
 * and null otherwise. GetData reuses the shared static client and returns "" instead of null.
 * readData turns a response stream into one string for the GET methods.
 */
package com.jaldalia.pocketlogistics.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UrlAcess {
	/**
	 * Used only by GetData; the other methods create their own client on each call.
	 */
	public static HttpClient hc = new DefaultHttpClient(); // 获得连接对象

	public static String communication(String str, List<NameValuePair> postParams){

		HttpPost httpRequest = new HttpPost(str);

		// The caller's list gains both entries, so reusing one list across calls repeats them.
		postParams.add(new BasicNameValuePair("k",
                PreferencesUtil.getString("k")));
		postParams.add(new BasicNameValuePair("userauthorize",
                PreferencesUtil.getString("userName")));

		HttpClient httpClient = new DefaultHttpClient();
		try {

			if (postParams != null) {
				UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(
						postParams, HTTP.UTF_8);
				httpRequest.setEntity(httpEntity);
			}

			HttpParams params = httpClient.getParams();
			// Both timeouts are 15000 ms. Expect-continue is off, so the body is sent without
			// waiting for a 100 Continue reply.
			params.setParameter("http.protocol.expect-continue", false);
			params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
			params.setParameter(HttpConnectionParams.SO_TIMEOUT, 15000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int isOk = httpResponse.getStatusLine().getStatusCode();
			System.out.println("响应码:" + isOk);
			if (isOk == 200) {
				// EntityUtils decodes the body with the entity's declared charset or the library
				// default.
				String result = EntityUtils.toString(httpResponse.getEntity());
				return result;
			} else {
				return null;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path and releases this call's client.
			httpClient.getConnectionManager().shutdown();
		}
        return null;
	}

	public static String addKeyAddImei(String str) {

		// String.valueOf turns a null URL into "null". The method assumes str already holds a
		// query, e.g. path?a=1 becomes path?a=1&k=<k>&userauthorize=<user name>.
		StringBuilder builder = new StringBuilder(String.valueOf(str));
		builder.append("&k=");
		builder.append(PreferencesUtil.getString("k"));
		builder.append("&userauthorize=");
		builder.append(PreferencesUtil.getString("userName"));

		return builder.toString();

	}

	public static String communication_get(String str) {
		String url = addKeyAddImei(str);
		// 日志中不输出key和用户信息
		Log.i("aaa", "url=" + str);
		HttpClient hc = new DefaultHttpClient(); // 获得连接对象
		HttpParams params = hc.getParams();
		params.setParameter("http.protocol.expect-continue", false);
		params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		params.setParameter(HttpConnectionParams.SO_TIMEOUT, 15000);
		try {
			HttpGet hg = new HttpGet(url); // 获得请求格式
			Log.v("thl", str);
			HttpResponse rp = hc.execute(hg);
			// 根据响应是否有数据进行判断进行什么样的操作
			System.out.println("响应码" + rp.getStatusLine().getStatusCode());
			if (rp.getStatusLine().getStatusCode() == 200) {
				return readData(rp.getEntity().getContent(), "UTF-8");
			} else {
				// 请求失败
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
        return null;
	}

	/**
	 * Unlike the one-argument form, this adds no k or userauthorize values.
	 */
	public static String communication_get(String str, String charset) {

		HttpClient hc = new DefaultHttpClient(); // 获得连接对象
		HttpParams params = hc.getParams();
		params.setParameter("http.protocol.expect-continue", false);
		params.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		params.setParameter(HttpConnectionParams.SO_TIMEOUT, 15000);
		try {
			HttpGet hg = new HttpGet(str); // 获得请求格式
			HttpResponse rp = hc.execute(hg);
			// 根据响应是否有数据进行判断进行什么样的操作
			System.out.println("响应码" + rp.getStatusLine().getStatusCode());
			if (rp.getStatusLine().getStatusCode() == 200) {
				return readData(rp.getEntity().getContent(), charset);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}

	public static String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The bytes are collected first and decoded once at the end, so a multi-byte character
		// split across two 1024-byte reads still decodes correctly.
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		// Closes the caller's stream too.
		inSream.close();
		return new String(data, charsetName);
	}

	/**
	 * 执行Get请求，得到响应字符串
	 *
	 * @param url
	 * @return
	 */
	public static String GetData(String url) {
		// Stays "" on a non-200 status or on any exception, unlike the null returned by the other
		// GET methods.
		String result = "";
		HttpGet hg;
		try {
			hg = new HttpGet(url);
			HttpResponse rp = hc.execute(hg);
			if (rp.getStatusLine().getStatusCode() == 200) {
				result = readData(rp.getEntity().getContent(), "UTF-8");
			} else if (rp.getEntity() != null) {
				// Draining the entity releases the shared client's connection for the next
				// request.
				rp.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
