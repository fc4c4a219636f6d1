/*
 * Shows the stations returned by the server as a pull-to-refresh list, sorted by distance from a
 * position passed in the starting intent. Each load shows the progress dialog and starts
 * MapDistanceThread, which posts the saved AreaID and stores the raw reply in WS_mapdistanceList.
 * A load runs at creation, on restart and on a pull. The thread then signals mHandler with 1 for a
 * reply or 0 for a failure. The handler parses the reply, refills distancelist, sorts it with
 * ComparatorImpl and rebinds the adapter. Tapping a row saves that station's coordinates to the
 * staff_info preferences and returns to MainActivity.
 */
package com.pelvora.ease.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.MapDistanceAdapter;
import com.pelvora.ease.main.MainActivity;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshBase;
import com.pelvora.ease.pulltorefresh.library.PullToRefreshListView;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.MapTermsfoBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MapListViewActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = MapListViewActivity.class.getSimpleName();
	
	/** 站点数据 **/
	private List<MapTermsfoBean> distancelist = new ArrayList<MapTermsfoBean>();
	private MapDistanceAdapter distanceadapter;
	private ListView map_ditance_view;
	private PullToRefreshListView map_lang_listview;
	/**
	 * Fallback position used when the intent carries no "lat" or "lng" extra; ComparatorImpl
	 * measures every station against these two values.
	 */
	private double map_lat = 0.0001;
	private double map_lng = 0.0001;
	/**
	 * Raw reply body written by MapDistanceThread and read by mHandler after message 1, so it must
	 * be set before that message is sent.
	 */
	private String WS_mapdistanceList = "";
	private String WS_mappowerList = "";
	private int distance_continue_num = 0;
	private int car_diatance_start_num = 0;
	private boolean car_diatance_first = true;
	private String AreaID;
	private static double DEF_PI = 3.14159265359; // PI
	private static double DEF_2PI = 6.28318530712; // 2*PI
	/**
	 * Degrees-to-radians factor used by GetLongDistance.
	 */
	private static double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * Sphere radius in metres; GetLongDistance divides the resulting arc length by 1000 to get
	 * kilometres.
	 */
	private static double DEF_R = 6370693.5; // radius of earth
	private static int map_tab = 1;
	private int userId;
	
	private TitleViewBack titleback;
	
	private ImageButton title_btn_back;

	private SharedPreferences get_info = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_list_view);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the station list each time the activity comes back to the foreground.
		loadListData();
	}


	private void init() {

		// 接收传入的当前位置
		map_lat = getIntent().getDoubleExtra("lat", map_lat);
        map_lng = getIntent().getDoubleExtra("lng", map_lng);
        staff_info.getInt("lat", 0);
        staff_info.getString("lng", "");
        titleback=(TitleViewBack)findViewById(R.id.TitleViewBack);
        title_btn_back=(ImageButton)findViewById(R.id.title_btn_back);
	    
		map_lang_listview = (PullToRefreshListView) findViewById(R.id.map_lang_listview);
		map_lang_listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		map_ditance_view = map_lang_listview.getRefreshableView();
		registerForContextMenu(map_ditance_view);
		
		map_lang_listview.setVisibility(ListView.VISIBLE);

		// The adapter is bound to the still-empty distancelist so the list has one before the
		// first reply arrives; the handler later replaces it with a new adapter.
		distanceadapter = new MapDistanceAdapter(getApplicationContext(),
				distancelist, map_lat, map_lng);
		map_ditance_view.setAdapter(distanceadapter);
		distanceadapter.notifyDataSetChanged();

		loadListData();

		// Set a listener to be invoked when the list should be refreshed.
		map_lang_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull runs the same load as loadListData, after stamping the current
						// date and time as the last-updated label.
						progressDialog.show();
						
						new MapDistanceThread().start();
					}
				});
		titleback.setRightVisible();
		titleback.setTitle("站点列表");
	    title_btn_back.setOnClickListener(this);
	}
	
	private void loadListData() {
		progressDialog.show();		
		new MapDistanceThread().start();
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				confirmErrorDialog(R.string.widget_error);
				break;

			case 1:
				// *************避免程序错误出现Force Close***************//
				try {
					// The first four characters of the reply are dropped before parsing; a shorter
					// or non-JSON reply throws and ends in the catch below with a parse error
					// dialog.
					JSONObject json = new JSONObject(WS_mapdistanceList
							.substring(4));
					String dis_list = json.get("TermList").toString();
					// *************避免站点列表为空，提示错误信息***************//
					if (!"".equals(dis_list)) {

						// *************获取站点列表，替换原有列表***************//
						Gson gson = new Gson();
						List<MapTermsfoBean> dis_list_beans = gson.fromJson(
								dis_list,
								new TypeToken<List<MapTermsfoBean>>() {
								}.getType());
						// Clearing and refilling the same list object keeps it shared with the
						// adapter and with the item click listener below.
						distancelist.clear();
						if (dis_list_beans.size() > 0)
							distancelist.addAll(dis_list_beans);
						
						// ************按与当前位置的距离比较************//
						Comparator<MapTermsfoBean> DisCart = new ComparatorImpl();

						// *************进行站点排序***************//
						Collections.sort(distancelist, DisCart);

						distanceadapter = new MapDistanceAdapter(
								getApplicationContext(), distancelist,
								map_lat, map_lng);
						map_ditance_view.setAdapter(distanceadapter);
						map_lang_listview.onRefreshComplete();

						distanceadapter.notifyDataSetChanged();

						map_ditance_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // The row position is shifted down by one to index distancelist,
                                // so the first station is expected at position 1.
                                MapTermsfoBean bean = distancelist.get(position-1);
                                // Coordinates are stored as strings under Item_lat and Item_lng,
                                // with Item_flag set to 2, and committed synchronously before this
                                // activity finishes.
                                SharedPreferences.Editor editor = staff_info.edit();
                                editor.putString("Item_lat", Double.toString(bean.getLat()));
                                editor.putString("Item_lng", Double.toString(bean.getLng()));
                                editor.putInt("Item_flag", 2);
                                editor.commit();
                                finish();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
						progressDialog.dismiss();

					} else {
						progressDialog.dismiss();
						confirmErrorDialog(R.string.widget_error);
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					progressDialog.dismiss();
					map_lang_listview.onRefreshComplete();
					confirmErrorDialog(R.string.json_parse_error);
				}
				break;
			}

		}

	};

	private class MapDistanceThread extends Thread {

		@Override
		public void run() {
			try {
				JSONObject postData = new JSONObject();
				// *************获取保存的AreaID***************//
				get_info = getSharedPreferences("staff_info",MODE_PRIVATE);
				AreaID = get_info.getString("AreaID","");
				postData.put("areaID",AreaID);
				// Blocks until the POST to the Terms endpoint returns; any exception from building
				// or sending the request sends message 0 instead of 1.
				WS_mapdistanceList = httpPost(GlobalServer.serverUrl() + "Terms",postData);
				Log.i("WS_Terms", WS_mapdistanceList);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}

		}
	}


	/**
	 * 计算两点之间距离
	 * 
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return 千米，截断到两位小数
	 */
	public static float GetLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 球面余弦公式
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
				* Math.cos(ns2) * Math.cos(ew1 - ew2);
		// Rounding can push the cosine slightly outside [-1, 1], where Math.acos returns NaN, so
		// it is clamped first.
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// Arc angle times radius gives metres, divided by 1000 for kilometres; one degree of
		// latitude gives roughly 111189.58 m, or 111.18958 km before truncation.
		distance = DEF_R * Math.acos(distance) / 1000;
		// 截断到小数点后两位
		String distance_string = BigDecimal.valueOf(distance).toPlainString();
		// Truncation works on the decimal text. For 12.3456 the dot is at index 2, so the first 5
		// characters, 12.34, are kept. Math.min keeps the cut inside shorter strings, so 5.1 stays
		// 5.1.
		int posd = distance_string.indexOf(".");
		int posd_lenth = posd + 1;
		float distabce_value = Float.parseFloat(distance_string.substring(0,
				Math.min(posd_lenth + 2, distance_string.length())));
		return distabce_value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button finishes this screen and starts MainActivity, the same exit taken
		// after picking a station.
		case R.id.title_btn_back:
			finish();
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Orders stations by ascending available count, fewest first.
	 */
	public class ComparatorBatt implements Comparator<MapTermsfoBean>
	{
		@Override
		public int compare(MapTermsfoBean s1, MapTermsfoBean s2) {
			int Battery1 = s1.getAvailableCount();
			int Battery2 = s2.getAvailableCount();
			return (Battery1 < Battery2) ? -1 : ((Battery1 > Battery2) ? 1 : 0);
		}
	}
	
	/**
	 * Orders stations by ascending distance from map_lat and map_lng, recomputed on every
	 * comparison. Because distances are truncated to two decimals, stations whose distances fall
	 * in the same hundredth of a kilometre compare equal.
	 */
	public class ComparatorImpl implements Comparator<MapTermsfoBean> {


        @Override
		public int compare(MapTermsfoBean s1, MapTermsfoBean s2) {
			// Arguments go longitude first, matching the parameter order of GetLongDistance.
			float distance1 = GetLongDistance(s1.getLng(), s1.getLat(), map_lng, map_lat);
			float distance2 = GetLongDistance(s2.getLng(), s2.getLat(), map_lng, map_lat);
			return distance1 > distance2 ? 1
					: (distance1 < distance2 ? -1 : 0);
		}
	}
	
}
