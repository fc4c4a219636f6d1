/*
 * Shows whether the signed-in user currently has a car on loan and lets them start a rental. Each
 * onResume starts a background thread that posts the stored user id to the server's BorrowInfo
 * endpoint and keeps the raw reply in a field. It then messages the main-thread handler, which
 * parses the reply with Gson, writes the rental flag and start time to the "staff_info"
 * preferences, and redraws the view from those preferences. A failed request instead shows the
 * error layout and a dialog. The scan button checks the stored user id and deposit, then opens the
 * scanner, a login prompt or a deposit prompt.
 */
package com.pelvora.ease.rentcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvora.ease.R;
import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.top.DepositTopActivity;
import com.pelvora.ease.utlis.adapter.bean.RentCarBean;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.MyprogressDialogWidget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RentCarFragment extends Fragment  implements View.OnClickListener{
	
	
	private View view;
	private TextView title_text;
	private ImageView sao_bt;
	private ImageView qr_codes_bt;
	private TextView rentcar_start_time;
	private Button rent_car_successful;
	private TextView rentcar_text;
	private ImageView rent_image;
	
	/**
	 * 1 while the user is renting, otherwise 0; copied from preferences in setViewCar.
	 */
	private int BorrowInfo;
	private String BorrowTime;
	
	/**
	 * The handler's success branch edits this without fetching it first, so it relies on the
	 * worker thread having assigned it before sending message 1.
	 */
	public SharedPreferences staff_info;
	private int userId;
	
	//http连接超时设置
	private int CONECTION_TIMEOUT = 60000;//60000 = 1分钟
	/**
	 * Read timeout in milliseconds, applied together with the connection timeout by both HTTP
	 * helpers.
	 */
	public int SOCKET_TIMEOUT = 60000;

	//全局应用对象
	public GlobalServer globalServer;
	
	//等待窗口
	public MyprogressDialogWidget progressDialog = null;
	private String TAG = "";
	
	private String RentCar_Map = "";
	 /**
	  * Written by the worker thread and read by the handler on the main thread; message 1 is sent
	  * only after the assignment, so the handler sees the reply.
	  */
	 private String WS_BorrowInfo;//租赁信息返回数据
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{	
			// A reply that arrives after the fragment is detached is dropped, since the dialogs
			// and preference calls below need the activity.
			if (getActivity() == null) // 页面已移除
			{
				return;
			}
			switch (msg.what) 
			{	
			// Sent when building or executing the request throws, including a timeout after 60
			// seconds.
			case 0:
				setCeartView();//显示异常界面
				progressDialog.dismiss();
				confirmErrorDialog(R.string.widget_error);
				break;
				
			case 1:				
				try {						
					// Worked example: a 200 reply "{...}" arrives as "null{...}", and cutting four
					// characters restores the JSON. A non-200 reply "返回码:500" becomes "500", which
					// Gson cannot read as an object, so the catch below shows the parse error.
					Gson gson = new Gson();				
					//去掉返回数据开头的"null"
					RentCarBean rentcar_WS = gson.fromJson(
							WS_BorrowInfo.substring(4),RentCarBean.class);
					// Only info "成功" together with code 0 marks the user as renting and stores the
					// borrow time; every other case stores 0, so setViewCar shows the not-renting
					// layout.
					if(!"成功".equals(rentcar_WS.getInfo()))
					{				
						SharedPreferences.Editor editor = staff_info.edit();
								editor.putInt("BorrowInfo", 0);
								editor.commit();
								progressDialog.dismiss();		
							
					}else{
							if(rentcar_WS.getCode() == 0)
							{
								SharedPreferences.Editor editor = staff_info.edit();
								editor.putInt("BorrowInfo",1);
								// Committed before setViewCar rereads the same preferences to pick
								// the layout.
								editor.putString("Borrowtime", rentcar_WS.getBorrowTime());
								editor.commit();
							}else
							{
								SharedPreferences.Editor editor = staff_info.edit();
								editor.putInt("BorrowInfo", 0);
								editor.commit();
							}
							progressDialog.dismiss();
						}										
					// An exception thrown here, such as a short borrow time, is also caught below
					// and shows the parse error.
					setViewCar();//显示界面
					
				} catch (Exception e) 
				{
					Log.e(TAG,e.toString());
					setCeartView();//显示异常界面
					progressDialog.dismiss();
					confirmErrorDialog(R.string.json_parse_error);
				}				
				break;					
			}
		}
	};
	
	//重写onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The dialog and views must exist before onResume starts the thread, since the handler
		 // uses both.
		 view = inflater.inflate(R.layout.fragment_rentcar, container, false);
		// 提示框
		 progressDialog = new MyprogressDialogWidget(getActivity());	
		 initView();
		 
		return view;
	}
	
	//重写onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate_Fragment");
	}
	
	private void initView()
	{
		//获取全局应用对象
		globalServer = (GlobalServer)getActivity().getApplicationContext();
		title_text = (TextView)view.findViewById(R.id.rentcar_title);
		rentcar_text = (TextView)view.findViewById(R.id.rentcar_text);
		rentcar_start_time = (TextView)view.findViewById(R.id.rentcar_start_time);
		rent_car_successful = (Button)view.findViewById(R.id.rent_car_successful);
		qr_codes_bt = (ImageView)view.findViewById(R.id.qr_codes_bt);
		rent_image = (ImageView)view.findViewById(R.id.rent_image);
		
		sao_bt = (ImageView)view.findViewById(R.id.sao_bt);
		
		title_text.setText("车辆租赁");
		// Only the scan button gets this listener, so onClick handles just that id.
		sao_bt.setOnClickListener(this);		
	}
	
	
	//重写onResume
	@Override
	public void onResume() {
		Log.i(TAG, "RentCarFragment");
		super.onResume();
		// A fresh request runs on every resume, so coming back from the scanner, login or deposit
		// screens refreshes the rental state.
		new BorrowInfoThread().start();//租赁信息		
	}

	/**
	 * Draws from the stored preferences rather than the reply, so the view shows whatever was last
	 * committed.
	 */
	private void setViewCar()
	{
		//从本地获取信息
		staff_info = getActivity().getSharedPreferences("staff_info", getActivity().MODE_PRIVATE);
		BorrowInfo = staff_info.getInt("BorrowInfo",0);
		BorrowTime = staff_info.getString("Borrowtime", "");
		
		if(BorrowInfo == 1)//租车中
		{
			rentcar_start_time.setVisibility(View.VISIBLE);
			rent_car_successful.setVisibility(View.VISIBLE);
			rentcar_text.setVisibility(View.VISIBLE);
			
			// Characters 11 to 18 go after "租车时间：" and the first ten go to rentcar_text. A stored
			// time shorter than 19 characters throws StringIndexOutOfBoundsException.
			rentcar_start_time.setText("租车时间：" + 
			BorrowTime.substring(11,19));
			
			rentcar_text.setText(BorrowTime.substring(0,10));
			
			rent_image.setVisibility(View.INVISIBLE);
			sao_bt.setVisibility(View.INVISIBLE);
			
		}else//未租车
		{
			rentcar_start_time.setVisibility(View.INVISIBLE);
			rent_car_successful.setVisibility(View.INVISIBLE);
			rentcar_text.setVisibility(View.INVISIBLE);
			rentcar_start_time.setText("租车时间：");
			
			
			rent_image.setVisibility(View.VISIBLE);
			sao_bt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same layout as the not-renting branch of setViewCar, but it leaves the preferences
	 * unchanged; used when the status could not be fetched or parsed.
	 */
	private void setCeartView()
	{
		rentcar_start_time.setVisibility(View.INVISIBLE);
		rent_car_successful.setVisibility(View.INVISIBLE);
		rentcar_text.setVisibility(View.INVISIBLE);
		rentcar_start_time.setText("租车时间：");
		
		rent_image.setVisibility(View.VISIBLE);
		sao_bt.setVisibility(View.VISIBLE);
	}

	//BorrowInfo 线程
	private class BorrowInfoThread extends Thread
	{
		public void run()
		{
			try 
			{
				JSONObject postData = new JSONObject();					
				
				// If the fragment is already detached, getActivity returns null. The resulting
				// exception sends message 0, which the handler then ignores.
				staff_info = getActivity().getSharedPreferences("staff_info", getActivity().MODE_PRIVATE);
				// Defaults to 0 when no id is stored; that 0 is still posted.
				userId = staff_info.getInt("userId",0);
				
				postData.put("userID",userId);
				//租赁信息
				WS_BorrowInfo = httpPost1(GlobalServer.serverUrl() + "BorrowInfo",postData);
				Log.i("WS_BorrowInfo", WS_BorrowInfo);	
				mHandler.sendEmptyMessage(1);
					
			} 
			catch (Exception e) 
			{
				
				Log.e(TAG,e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);		
	}

	@Override
	public void onClick(View v) {
		// 跳转到租车
		switch (v.getId()) 
		{			
		case R.id.sao_bt:
			
			staff_info = getActivity().getSharedPreferences("staff_info", getActivity().MODE_PRIVATE);	
			// 0 is the value for a user who is not logged in; it is compared as the string "0".
			String userId = Integer.toString(staff_info.getInt("userId",0));
			float deposit = staff_info.getFloat("deposit",0);
			// The login check comes first, so a user with id 0 sees the login prompt even with a
			// deposit. Example: id 7 with deposit 0 gets the deposit prompt, and id 7 with deposit
			// 50 opens the scanner.
			if(!userId.equals("0") && deposit > 0)
			{
				Intent intent_scan = new Intent(getActivity(),
						MipcaActivityCapture.class);
				startActivity(intent_scan);
				
			}else if(userId.equals("0"))			
			{
				LoginDialog("您还未登录，请先登录!","","登录");
			}
			else if(deposit <= 0)
			{
				DepositDialog("您还未交付押金！","充50元押金和充值个人账户后便可租车","充值");
			}			
			
			break;	
			
		default:
			break;
		}
		
	}
	
	//使用手机后退键
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key sends the whole task to the background instead of closing it, and the key
		// is reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			getActivity().moveTaskToBack(false);//将应用程序放在后台运行
			return true;
		}else
		{
			// Other keys are passed to the host activity's own onKeyDown.
			return super.getActivity().onKeyDown(keyCode, event);
		}
	}	
	
	//信息框
	public void confirmErrorDialog(String showText)
	{
		View confirm_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView)confirm_view.findViewById(
				R.id.show_btn_text);//信息
		show_btn_text.setText(showText);
		
		
		// The only button just dismisses the dialog, and with outside touches disabled the user
		// must press 确定.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(confirm_view)		
		.setNegativeButton("确定", new DialogInterface.OnClickListener() 
		{		
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		}).create();
		//设置点击旁边不消失
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
	}
	
	//登录信息框
	public void LoginDialog(String showText,String below_text,String true_false)
	{
		View confirm_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView)confirm_view.findViewById(
				R.id.show_btn_text);//信息
		TextView show_below_text = (TextView)confirm_view.findViewById(
				R.id.show_below_text);//副信息
		show_btn_text.setText(showText);
		show_below_text.setText(below_text);
		
		
		// The positive button opens LoginActivity from the application context; the "取消" button
		// has no listener and only closes the dialog.
		new AlertDialog.Builder(getActivity()).setView(confirm_view)		
		.setPositiveButton(true_false, new DialogInterface.OnClickListener() 
		{				
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				Intent intent_ok = new Intent(getActivity().
						getApplicationContext(),LoginActivity.class);
				startActivity(intent_ok);
				
			}
			
			
		})
		.setNegativeButton("取消",null)	
		.show();
		
	}
	
	//押金信息框
	public void DepositDialog(String showText,String below_text,String true_false)
	{
		View confirm_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView)confirm_view.findViewById(
				R.id.show_btn_text);//信息
		TextView show_below_text = (TextView)confirm_view.findViewById(
				R.id.show_below_text);//副信息
		show_btn_text.setText(showText);
		show_below_text.setText(below_text);
		
		
		// Works like LoginDialog, but the positive button opens DepositTopActivity.
		new AlertDialog.Builder(getActivity()).setView(confirm_view)		
		.setPositiveButton(true_false, new DialogInterface.OnClickListener() 
		{				
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				Intent intent_ok = new Intent(getActivity().
						getApplicationContext(),DepositTopActivity.class);
				startActivity(intent_ok);
				
			}
			
			
		})
		.setNegativeButton("取消",null)	
		.show();
		
	}
	
	//信息框
	public void confirmErrorDialog(int showText)
	{
		View confirm_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView)confirm_view.findViewById(
				R.id.show_btn_text);//信息
		// setText(int) treats the value as a string resource id, as in R.string.widget_error.
		show_btn_text.setText(showText);
		
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(confirm_view)		
		.setNegativeButton("确定", new DialogInterface.OnClickListener() 
		{		
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		}).create();
		//设置点击旁边不消失
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
	}	
	
	@SuppressWarnings("deprecation")
	public String httpGet(String urlAddr,String parasJson) 
		throws ClientProtocolException, IOException
	{
		String strResult = "";
		// Null or empty parameters leave the URL unchanged; otherwise "a=1" makes "url?a=1",
		// appended as given without encoding.
		if (parasJson != null && !"".equals(parasJson)) 
		{
			urlAddr += "?" + parasJson;
		}

		//设置连接超时和 Socket 超时
        HttpParams httpParameters = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParameters,CONECTION_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(urlAddr);
		
		HttpResponse httpResponse = httpClient.execute(httpGet);
		
		int nStatusCode = httpResponse.getStatusLine().getStatusCode();
		
		if (nStatusCode == HttpStatus.SC_OK) 
		{
			// The body is returned only on 200; any other status returns the text "返回码:" plus the
			// code instead of throwing.
			strResult = EntityUtils.toString(httpResponse.getEntity());
		}
		else
		{
			strResult = "返回码:" + nStatusCode;
		}
		// Each call builds its own client and shuts down its connection manager before returning.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	public String httpPost1(String urlAddr,JSONObject postJson) 
			throws ClientProtocolException, IOException
	{
		//初始为null，拼接后返回数据以"null"开头
		String strResult = null;

		//设置连接超时和 Socket 超时
        HttpParams httpParameters = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParameters,CONECTION_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(urlAddr);
		
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-Type", "application/json");
		
		// An empty JSON object sends no body; this fragment always includes userID.
		if (postJson.length() > 0) 
		{
			httpPost.setEntity(new StringEntity(postJson.toString(), "UTF-8"));// 将要传递的参数data通过post请求打包，发向服务器端
		}
		
		HttpResponse httpResponse = httpClient.execute(httpPost);
  		
		int nStatusCode = httpResponse.getStatusLine().getStatusCode();
		
		if (nStatusCode == HttpStatus.SC_OK) 
		{
			HttpEntity resEntity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent()));// 读返回数据
		
			String Temp = "";
			// Lines are joined without newlines onto the initial null. For example, reply lines
			// "{\"a\":1" and "}" become "null{\"a\":1}".
			while ((Temp = reader.readLine()) != null) 
				strResult += Temp;
			reader.close();
		}
		else
			strResult = "返回码:" + nStatusCode;
		
		// Shuts down the connection on both the 200 and the error path.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	//重写onViewCreated
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated_Fragment");
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * These lifecycle callbacks only log and call the superclass.
	 */
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy_Fragment");
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		Log.i(TAG, "onDetach_Fragment");
		super.onDetach();
	}

	@Override
	public void onDestroyView()
	{
		Log.i(TAG, "onDestroyView_Fragment");
		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		Log.i(TAG, "onStart_Fragment");
		super.onStart();
	}

	@Override
	public void onStop()
	{
		Log.i(TAG, "onStop_Fragment");
		super.onStop();
	}

	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause_Fragment");
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
}
