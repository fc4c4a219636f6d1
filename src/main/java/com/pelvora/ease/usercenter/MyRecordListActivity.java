/*
 * Shows the signed-in user's rental history, loaded page by page from the server's "history"
 * endpoint. A worker thread posts the stored user id and a page index, then keeps the raw reply in
 * a field and signals a main-thread Handler. The Handler parses that reply, fills the monthly cost
 * and count labels, and appends the new records to one shared list behind the ListView. The first
 * load starts at index 0 and clears the list, and each later pull-to-refresh asks for the next
 * index. Static date-format helpers and a month-only picker dialog sit alongside.
 */
package com.pelvora.ease.usercenter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.RecordListAdapter;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshBase;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.utlis.adapter.bean.MyRecordAdapterBean;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的出行记录页面
 */
public class MyRecordListActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = MyRecordListActivity.class.getSimpleName();
	private TitleViewBack TitleViewBack;
	private TextView MonthCosts, MonthCount;
	private ImageButton title_btn_back;//返回按钮
	private RecordListAdapter record_adapter;
	private ListView my_record_view;
	private PullToRefreshListView record_listview;
	private SharedPreferences get_info = null;
	/**
	 * Raw server reply, written by the worker thread before it sends message 1 and read by the
	 * Handler when that message arrives.
	 */
	private String WS_record = "";
	/**
	 * Page index sent as "index"; record_first makes the next load restart at this value and clear
	 * the list instead of advancing.
	 */
	private int record_start_num = 0;
	private boolean record_first = true;
	/**
	 * Accumulates records across loads; every adapter built later wraps this same list, so rows
	 * from earlier pages stay visible.
	 */
	private List<MyRecordAdapterBean> recordList = new ArrayList<MyRecordAdapterBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record_list);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		MonthCosts = (TextView) findViewById(R.id.MonthCosts);
		MonthCount = (TextView) findViewById(R.id.MonthCount);
		title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		TitleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		record_listview = (PullToRefreshListView) findViewById(R.id.record_listview);

		TitleViewBack.setRightVisible();
		TitleViewBack.setTitle("租车历史");
		title_btn_back.setOnClickListener(this);
		record_listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		my_record_view = record_listview.getRefreshableView();
		registerForContextMenu(my_record_view);
		loadDataList();
		// The refresh listener does not reset record_first, so after the initial load each pull
		// fetches the next page: onCreate requests index 0, the first pull requests 1, the second
		// requests 2, each appended to the list.
		record_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新操作
				progressDialog.show();
				new LoadMeRecordData().start();
			}
		});
	}

	/**
	 * Resets paging to the first page and starts a load; init calls it once.
	 */
	private void loadDataList() {
		progressDialog.show();
		record_start_num = 0;
		record_first = true;
		new LoadMeRecordData().start();
	}

	/**
	 * 加载数据
	 */
	private class LoadMeRecordData extends Thread {
		public void run() {
			super.run();
			if (record_first) {// 首次加载数据时
				try {
					requestParams(record_start_num);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Clearing happens before the reply arrives, so old rows are dropped even if this
				// request fails.
				recordList.clear(); // 首先清空历史记录的内容，重新加载
				record_first = false;
			} else {
				// Advances the page before the request is built, so the index sent below is the
				// new one.
				record_start_num = record_start_num + 1;
				try {
					requestParams(record_start_num);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			try {
				JSONObject postData = new JSONObject();
				get_info = getSharedPreferences("staff_info", MODE_PRIVATE);
				// A missing stored id is sent as 0.
				postData.put("userID", get_info.getInt("userId", 0));
				postData.put("index", record_start_num);
				WS_record = httpPost(GlobalServer.serverUrl() + "history", postData);
				Log.i("WS_no", WS_record);
				// Message 1 is sent only when httpPost returns normally; any exception, including
				// from building the JSON, sends message 0 instead.
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}


	// 数据处理
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					confirmErrorDialog(R.string.widget_error);
					break;
				case 1:
					// The first four characters of the reply are dropped before parsing; the rest
					// must hold MonthCosts, MonthCount and RecordList, or a JSONException falls to
					// the parse-error dialog below.
					JSONObject no_json = new JSONObject(WS_record.substring(4));
					String no_assureList = no_json.get("RecordList")
							.toString();
					MonthCosts.setText(no_json.getString("MonthCosts"));
					MonthCount.setText(no_json.getString("MonthCount"));
					// When RecordList is an empty string, the totals are still updated but the
					// list and adapter are left as they were.
					if (!"".equals(no_assureList)) {
						Gson gson = new Gson();
						List<MyRecordAdapterBean> list = gson
								.fromJson(
										no_assureList,
										new TypeToken<List<MyRecordAdapterBean>>() {
										}.getType());
						if (list.size() > 0) {
							recordList.addAll(list);
						}
						// A new adapter is built on every successful load, always around the same
						// shared list.
						record_adapter = new RecordListAdapter(
								getApplicationContext(), recordList);
						my_record_view.setAdapter(record_adapter);
						record_adapter.notifyDataSetChanged();
						my_record_view
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									}

								});
					}
					// Ends the pull-to-refresh animation whether or not any records came back.
					record_listview.onRefreshComplete();
					progressDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				progressDialog.dismiss();
				confirmErrorDialog(R.string.json_parse_error);
			}
		}
	};

	/**
	 * On a parse failure this returns the current time instead of throwing.
	 */
	public static Date strToDate(String style, String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		Date date1;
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

	public static String clanderTodatetime(Calendar calender, String style) {
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		return formatter.format(calender.getTime());
	}

	/**
	 * Date picker whose title shows only the year and month; the month is shown plus one because
	 * picker months count from zero, so a monthOfYear of 2 appears as "3月".
	 */
	public class MonPickerDialog extends DatePickerDialog {

		public MonPickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			setTitle(new StringBuilder(String.valueOf(year)).append("年")
					.append(monthOfYear + 1).append("月").toString());

			// Reaches into the picker's view tree and hides the third child of its innermost
			// group, which the inline comment calls the day column; this depends on how the
			// platform lays out DatePicker.
			View currentPicker = ((ViewGroup) ((ViewGroup) getDatePicker()
					.getChildAt(0)).getChildAt(0)).getChildAt(2);
			currentPicker.setVisibility(View.GONE);// 隐藏日期
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle(new StringBuilder(String.valueOf(year)).append("年")
					.append(month + 1).append("月").toString());
		}
	}

	/**
	 * Builds the same userID and index body that the worker thread builds itself.
	 */
	public JSONObject requestParams(int start_num) throws JSONException {
		JSONObject postData = new JSONObject();
		get_info = getSharedPreferences("staff_info", MODE_PRIVATE);
		postData.put("userID", get_info.getInt("userId", 0));
		postData.put("index", start_num);
		return postData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
