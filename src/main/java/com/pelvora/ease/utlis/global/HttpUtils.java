/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient and returns the response
 * body as a String. Each call builds its own client with the two shared timeout values, runs a
 * single request, and then shuts that client's connection manager down. GET takes a ready-made
 * query string, while POST turns a list of Parameter objects into a UTF-8 form body through
 * buildNameValuePair. A non-200 status is returned as text instead of being thrown.
 */
package com.pelvora.ease.utlis.global;

import com.pelvora.ease.utlis.adapter.bean.Parameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * Both methods copy these values into fresh connection parameters; they are milliseconds, so
	 * 30000 means a 30-second limit for connecting and another for waiting on socket data.
	 */
	private static int CONECTION_TIMEOUT = 30000;
	private static int SOCKET_TIMEOUT = 30000;

	/**
	 * 发送get请求
	 * 
	 * @param url 请求地址
	 * @param params 请求参数 参数格式：id=11222&name=heihei
	 */
	public static String httpGet(String url, String params) throws Exception {
		String getURL = url;
		if (params != null && !"".equals(params)) {
			getURL = url + "?" + params;
		}
		HttpParams parameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(parameters, CONECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(parameters, SOCKET_TIMEOUT);
		HttpClient getClient = new DefaultHttpClient(parameters);
		HttpGet get = new HttpGet(getURL);
		HttpResponse response = getClient.execute(get);
		String result = null;
		int statusCode = response.getStatusLine().getStatusCode();
		// A non-200 status is returned in place of a body, as the prefix text followed by the code
		// (for example a 404 yields that prefix plus 404).
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity);
		} else {
			result = "返回码:" + statusCode;
		}
		// Shutdown only runs when execute and reading succeed.
		getClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * 发送post请求
	 * 
	 * @param url 请求地址
	 * @param params 请求参数，以表单形式提交
	 */
	public static String httpPost(String url, List<Parameter> params) throws Exception {
		String result = null;

		HttpParams parameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(parameters, CONECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(parameters, SOCKET_TIMEOUT);
		// 第一步：创建HttpClient对象
		HttpClient httpCient = new DefaultHttpClient(parameters);
		// 第二步：创建代表请求的对象,参数是访问的服务器地址
		HttpPost httpPost = new HttpPost(url);
		// 设置HTTP POST请求参数必须用NameValuePair对象
		if (params.size() > 0) {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(buildNameValuePair(params), "UTF-8");
			httpPost.setEntity(entity);
		}
		// 第三步：执行请求，获取服务器发还的相应对象
		HttpResponse httpResponse = httpCient.execute(httpPost);
		// 获取状态码
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		if (responseCode == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			// Lines are joined without their terminators, so lines "a" and "b" give "ab"; an empty
			// body leaves result null.
			BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
			String readLine;
			while ((readLine = br.readLine()) != null) {
				result = result == null ? readLine : result + readLine;
			}
			br.close();
		} else {
			result = "返回码:" + responseCode;
		}
		httpCient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Copies each Parameter's name and value into a pair, keeping list order.
	 */
	private static List<NameValuePair> buildNameValuePair(List<Parameter> params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Parameter param : params) {
			BasicNameValuePair bnv = new BasicNameValuePair(param.getName(), param.getValue());
			nameValuePairs.add(bnv);
		}
		return nameValuePairs;
	}

}
