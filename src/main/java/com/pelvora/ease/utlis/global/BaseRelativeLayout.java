/*
 * Supplies shared helpers to custom layout widgets. The constructor prepares a progress dialog,
 * the application object, a private preferences store and a layout inflater that subclasses use
 * right after super(). Instance helpers set a right-side drawable, mark a field red, or show a
 * one-button message dialog. The static httpGet and httpPost each build their own client with
 * one-minute timeouts, run one request, return the body as a string or a status-code text, and
 * shut the client down.
 */
package com.pelvora.ease.utlis.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvora.ease.R;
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

public class BaseRelativeLayout extends RelativeLayout {
	public SharedPreferences staff_info= null;
	/**
	 * Both timeouts are in milliseconds, 60 * 1000 = 60000, so a stalled server holds the calling
	 * thread for up to one minute in each phase.
	 */
	private static int CONECTION_TIMEOUT = 60 * 1000;
	private static int SOCKET_TIMEOUT = 60 * 1000;
	public MyprogressDialogWidget progressDialog = null;
	public GlobalServer globalServer;
	public LayoutInflater inflater;
	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressDialog=new MyprogressDialogWidget(context);
		// The cast requires the application class to be GlobalServer; any other application type
		// throws ClassCastException when the widget is created.
		globalServer = (GlobalServer) context.getApplicationContext();
		staff_info=context.getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * 设置右侧箭头
	 * */
	public void TextViewDrawableRight(int res,TextView textView){
	    Drawable drawableRight = getResources().getDrawable(res);
	    // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
	    // minimum size first; without this the arrow would have zero size.
	    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
	    textView.setCompoundDrawables(null, null, drawableRight, null);
	}
	
	/**
	 * 设置验证为不通过，边框红色
	 * */
	public void setRightRedSolid(TextView tv){
		tv.setBackgroundResource(R.drawable.edittext_solid_red);
	}
    /**
     *
     *error Dialog
     * */
    public void confirmErrorDialog(String msg, Context mContext) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_widget, null);
        TextView show_btn_text  = (TextView) dialogView.findViewById(R.id.show_btn_text);
        show_btn_text.setText(msg);
        AlertDialog alertDialog =  new android.app.AlertDialog.Builder(mContext)
                .setView(dialogView)
                .setNegativeButton("确定",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                    }
                }).create();
        // Touching outside does not close the dialog; the 确定 button dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    /**
     *
     * error Dialog
     * */
    public void confirmErrorDialog(int id, Context mContext) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_widget, null);
        TextView show_btn_text  = (TextView) dialogView.findViewById(R.id.show_btn_text);
        // The int overload passes a string resource id, so setText looks the text up in resources
        // rather than printing the number.
        show_btn_text.setText(id);
        AlertDialog alertDialog =  new android.app.AlertDialog.Builder(mContext)
                .setView(dialogView)
                .setNegativeButton("确定",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
	/**
	 * 调用httpGet获取数据
	 * @param url 服务器地址
	 * @param urlParameter GET参数列表
	 * @return 返回结果
	 * 
	 * */
	static public String httpGet(String url, String urlParameter)throws Exception{
		String results = "";
		// The parameter string is appended as given, without encoding: for url u and "x=1&y=2" the
		// request goes to u?x=1&y=2, while null or empty leaves the url unchanged.
		if(urlParameter != null && !"".equals(urlParameter)){
			url = url + "?" + urlParameter;
		}
		HttpParams httpParameters = new BasicHttpParams();
		//设置链接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONECTION_TIMEOUT);
		//设置 socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		//HttpClient客户端
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		//建立Get链接
		HttpGet httpGet = new HttpGet(url);
		//接受加载信息
		HttpResponse httpResponse = httpClient.execute(httpGet);
		//状态码
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		// Any status other than 200 is not thrown; it comes back as the text 返回码: followed by the
		// code, so callers must tell it apart from a real body.
		if(stateCode == HttpStatus.SC_OK){
			//结果
			results = EntityUtils.toString(httpResponse.getEntity());
		}else{
			results = "返回码:"+stateCode;
		}
		httpClient.getConnectionManager().shutdown();
		
		return results;
	}
	/**
	 * 调用httpPost获取数据
	 * @param url 服务器地址
	 * @param urlParameter POST参数列表
	 * @return 返回结果
	 * 
	 * */
	static public String httpPost(String url,List<Parameter> urlParameter) throws Exception{
		// results starts null and stays null when a 200 response has an empty body.
		String results = null;
		HttpParams httpParameters = new BasicHttpParams();
		//设置链接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONECTION_TIMEOUT);
		//设置 socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		//HttpClient客户端
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		//建立Post链接
		HttpPost httpPost = new HttpPost(url);
		// An empty list sends the POST with no entity; a null list throws at size().
		if(urlParameter.size()>0){
			httpPost.setEntity(new UrlEncodedFormEntity(buildNameValuePair(urlParameter), "UTF-8"));	
		}
		//接受加载信息
		HttpResponse httpResponse = httpClient.execute(httpPost);
		//状态码
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		if(stateCode == HttpStatus.SC_OK){
			HttpEntity entity = httpResponse.getEntity(); 
			BufferedReader bufReader = new BufferedReader( new InputStreamReader( entity.getContent() )); 
			String line = "";  
			// Lines are joined with no separator, so a body of "a" and "b" on two lines becomes
			// "ab".
			while( (line = bufReader.readLine()) != null) { 
				results = results == null ? line : results + line;  
			} 
			bufReader.close();
		}else{
			results = "返回码:"+stateCode;
		}
		httpClient.getConnectionManager().shutdown();

		return results;
	}
	/**
	 * Copies each Parameter's name and value, in list order, into form pairs, which
	 * UrlEncodedFormEntity then encodes as UTF-8.
	 */
	private static List<NameValuePair> buildNameValuePair(List<Parameter> input) { 
		List<NameValuePair> result = new ArrayList<NameValuePair>();  
		for (Parameter para : input) {  
			BasicNameValuePair bnv = new BasicNameValuePair(para.getName(), para.getValue());  
			result.add(bnv);  
		}  
		return result;  
	}
}
