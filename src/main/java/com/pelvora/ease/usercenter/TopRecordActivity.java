/*
 * Shows the signed-in user's recharge history. onCreate binds the views and starts a worker
 * thread. The thread posts the stored user id to the server's "rechargeinfo" endpoint and keeps
 * the raw reply in WS_TopRecord. It then signals mHandler with what=1 on success or 0 on any
 * exception. On the main thread the handler parses that reply, fills the two summary text views
 * and appends the records to the list adapter, so the field is written by the worker before the
 * message that makes the handler read it.
 */
package com.pelvora.ease.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.TopRecordListAdapter;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.utlis.adapter.bean.TopMoneyListBean;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TopRecordActivity extends BaseActivity implements View.OnClickListener {

	private TextView Top_MonthCosts, Top_TotalCosts; 
	private TitleViewBack TitleViewBack;
	private ImageButton title_btn_back;
	private PullToRefreshListView Top_record_listview;
	private ListView my_top_record_view;
	private TopRecordListAdapter record_adapter;
	private SharedPreferences get_info = null;
	/**
	 * WS_TopRecord is written by LoadMeRecordData and read only by mHandler case 1, which runs
	 * after that write.
	 */
	private String WS_TopRecord = "", TAG = "";
	/**
	 * Never cleared, so every successful load appends its records to the ones already shown.
	 */
	private List<TopMoneyListBean> Top_recordList = new ArrayList<TopMoneyListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_record);
		init();
	}

	private void init() {
		Top_MonthCosts = (TextView) findViewById(R.id.Top_MonthCosts);
		Top_TotalCosts = (TextView) findViewById(R.id.Top_TotalCosts);

		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);// 标题栏返回按钮
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		Top_record_listview = (PullToRefreshListView) findViewById(R.id.top_record_listview);
		TitleViewBack.setTitle("充值历史");// 设置显示标题

		title_btn_back.setOnClickListener(this);
		my_top_record_view = Top_record_listview.getRefreshableView();
		registerForContextMenu(my_top_record_view);
		TitleViewBack.setRightVisible();
		// The network call runs on its own thread; the reply reaches the UI only through mHandler.
		new LoadMeRecordData().start();
	}

	/**
	 * Parses date with the given pattern; on a ParseException, for example pattern "yyyy-MM-dd"
	 * with text "abc", it returns the current time instead of null.
	 */
	@SuppressWarnings("deprecation")
	public static Date strToDate(String style, String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		Date date1 = null;
		try {
			date1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date();
		}
		return date1;
	}

	public static String dateToStr(String style, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		return formatter.format(date);
	}

	/**
	 * Formats the calendar's current instant with the given pattern.
	 */
	public static String clanderTodatetime(Calendar calendar, String style) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		return formatter.format(calendar.getTime());
	}

	/**
	 * The back button closes this screen and explicitly starts MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			Intent intent_back = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent_back);
			break;
		default:
			break;
		}
	}
	
	private class LoadMeRecordData extends Thread{
		@Override
		public void run() {
			super.run();
			try{
				JSONObject postData = new JSONObject();
				get_info = getSharedPreferences("staff_info", MODE_PRIVATE);
				// A missing id reads as 0, and that 0 is still posted to the server.
				int userid = get_info.getInt("userId", 0);
				postData.put("userID", userid);
				WS_TopRecord = httpPost(
						GlobalServer.serverUrl() + "rechargeinfo", postData);
				Log.i("WS_no", WS_TopRecord);
				// Reached only if the post returned without throwing; any exception, including a
				// JSON or network failure, goes to what=0.
				mHandler.sendEmptyMessage(1);
			}catch(Exception e){
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the activity.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					confirmErrorDialog(R.string.widget_error);
					break;
				case 1:
					// The first four characters of the reply are dropped before parsing; a reply
					// shorter than four characters throws and ends in the json_parse_error dialog
					// below.
					JSONObject no_json = new JSONObject(WS_TopRecord.substring(4));
					String no_assureList = no_json.get("RecordList").toString();
					// The "TotalAmount" value goes into Top_MonthCosts and "Count" into
					// Top_TotalCosts.
					Top_MonthCosts.setText(no_json.getString("TotalAmount"));
					Top_TotalCosts.setText(no_json.getString("Count"));
					// An empty "RecordList" leaves the list untouched but still completes the
					// refresh below.
					if(!"".equals(no_assureList)){
						Gson gson = new Gson();
						List<TopMoneyListBean> list = gson.fromJson(no_assureList, new TypeToken<List<TopMoneyListBean>>(){}.getType());
						if(list.size() > 0){
							Top_recordList.addAll(list);
						}
						
						// A new adapter is built over the shared list on every successful load.
						record_adapter = new TopRecordListAdapter(getApplicationContext(),Top_recordList);// 新建一个对象
						my_top_record_view.setAdapter(record_adapter);// 添加适配器
						record_adapter.notifyDataSetChanged();
						my_top_record_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
							}
						});
					}
					// Stops the pull-to-refresh indicator and dismisses the progress dialog
					// whether or not records were present.
					Top_record_listview.onRefreshComplete();
					progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				progressDialog.dismiss();
				confirmErrorDialog(R.string.json_parse_error);
			}

		}
	};
	
}
