/*
 * A base screen whose onCreate opens the staff_info preferences and a waiting dialog, so
 * subclasses must call super.onCreate before they use staff_info or progressDialog. It also offers
 * a blocking JSON POST helper, two message dialogs built from the confirm_dialog_widget layout, an
 * MD5 hex digest for passwords, and regex checks for phone numbers and numeric passwords.
 */
package com.pelvora.ease.utlis.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvora.ease.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 界面基类：用户信息、等待框、Web 请求、提示框和输入校验。
 */
public class BaseActivity extends Activity {

	/**
	 * Both timeouts are in milliseconds (60 s): the first limits opening the connection, the
	 * second limits waiting for data.
	 */
	private int CONECTION_TIMEOUT = 60000;
	private int SOCKET_TIMEOUT = 60000; // 设置过时时间

	/**
	 * Both public fields stay null until onCreate has run.
	 */
	public SharedPreferences staff_info; // 用户信息
	public MyprogressDialogWidget progressDialog = null; // 等待框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		staff_info = getSharedPreferences("staff_info", MODE_PRIVATE);
		progressDialog = new MyprogressDialogWidget(this);
	}

	/**
	 * Post方式请求。返回结果以 "null" 开头，调用方用 substring(4) 去掉。
	 */
	public String httpPost(String APIPath, JSONObject postData)
			throws ClientProtocolException, IOException {
		// ret starts as null, and Java's += turns that null into the text "null" when the first
		// line is read, which is where the prefix comes from. A 200 reply with no lines returns
		// null itself.
		String ret = null;
		// A new client is built with these params on every call, and its connection manager is
		// shut down before the method returns.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(APIPath);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-Type", "application/json");
		// An empty JSON object sends no body at all. postData must not be null, because length()
		// is called on it.
		if (postData.length() > 0) {
			httpPost.setEntity(new StringEntity(postData.toString(), "UTF-8"));
		}
		// execute blocks until a reply arrives or a timeout fires, so this method must run off the
		// main thread.
		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			String line = null;
			// readLine drops the line breaks, so a body of several lines is joined into a single
			// line.
			while ((line = reader.readLine()) != null) {
				ret += line;
			}
			reader.close();
		} else {
			// Any status other than 200 yields text such as 返回码:500 in place of the reply body.
			ret = "返回码:" + statusCode + "";
		}
		httpClient.getConnectionManager().shutdown();
		return ret;
	}

	/**
	 * 确认对话框
	 */
	public void confirmErrorDialog(String message) {
		errorDialog(message);
	}

	/**
	 * 确认对话框
	 */
	public void confirmErrorDialog(int messageRes) {
		errorDialog(getString(messageRes));
	}

	/**
	 * Shows the message with one 确定 button that only dismisses the dialog. Touching outside does
	 * not close it, and the activity stays open.
	 */
	private void errorDialog(String message) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		show_btn_text.setText(message);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(view)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * 提示框：按钮关闭当前界面，取消则留下。
	 */
	public void confirmDialog(String message, String message_show,
			String button_text) {
		// Uses the same layout as errorDialog but also fills show_below_text, which errorDialog
		// leaves unset.
		View view = LayoutInflater.from(this).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		TextView show_below_text = (TextView) view
				.findViewById(R.id.show_below_text);
		show_btn_text.setText(message);
		show_below_text.setText(message_show);
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(button_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * MD5 加密，32 位小写十六进制
	 */
	public String MD5(String text) {
		// Each of the 16 digest bytes becomes two hex digits. Masking with 0xff keeps negative
		// bytes positive, so -1 prints as ff rather than ffffffff.
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public boolean isMobileNO(String mobiles) {
		// matches requires the whole string to fit the pattern. 13812345678 passes, while 12345
		// and +8613812345678 fail; a null argument throws.
		return mobiles.matches("1\\d{10}");
	}

	/**
	 * 密码只能为纯数字
	 */
	public boolean isPass(String pass) {
		// The password needs at least one digit and nothing else. An empty string fails, 56ab
		// fails, and 5678 passes.
		return pass.matches("\\d+");
	}
}
