/*
 * Loads the area list from the server's AreaInfo endpoint on a background thread and shows it in a
 * grid. When an area is tapped, its id, name and coordinates are saved into staff_info with
 * City_flag set to 1, and the screen closes. The worker thread stores the raw reply in WS_AreaInfo
 * and signals mHandler with 1, or with 0 on failure. The handler parses the reply on the UI thread
 * and builds the adapter.
 */
package com.pelvora.ease.map;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.AreaInfoAdapter;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.TitleViewBack;
import com.pelvora.ease.utlis.webbean.AreaInfoBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择地区：选中的地区保存后回到地图
 */
public class LoactionCityActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoactionCityActivity.class.getSimpleName();
	private GridView City_gridView;
	private AreaInfoAdapter areaAdapter;
	/**
	 * Null until the handler parses a successful reply. Until then the grid has no adapter, so it
	 * shows no items to tap.
	 */
	private List<AreaInfoBean> areaList;
	private String WS_AreaInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loaction_city);
		TitleViewBack titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		ImageButton title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		City_gridView = (GridView) findViewById(R.id.City_gridView);
		titleViewBack.setTitle("选择地区");
		titleViewBack.setRightVisible();
		title_btn_back.setOnClickListener(this);
		City_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaInfoBean area = areaList.get(position);
				areaAdapter.setSeclection(position);
				SharedPreferences.Editor editor = staff_info.edit();
				editor.putString("AreaID", area.getAreaID());
				editor.putString("AreaName", area.getAreaName());
				// Coordinates are stored as strings, so readers must parse them back. For example,
				// 31.2 is saved as "31.2".
				editor.putString("city_lat", Double.toString(area.getLat()));
				editor.putString("city_lng", Double.toString(area.getLng()));
				editor.putInt("City_flag", 1);
				// commit() writes all five values synchronously before finish() closes the screen.
				editor.commit();
				finish();
			}
		});
		progressDialog.show();
		new AreaInfoThread().start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_back) {
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so every message closes it, including
			// unknown ones.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				confirmErrorDialog(R.string.widget_error);
				break;
			case 1:
				try {
					// Drops the first four characters before parsing as JSON. If info is not
					// exactly 成功, that text is shown and the list is left unchanged.
					JSONObject json = new JSONObject(WS_AreaInfo.substring(4));
					if (!"成功".equals(json.getString("info"))) {
						confirmErrorDialog(json.getString("info"));
						break;
					}
					// AreaList is turned back into text and parsed by Gson into beans. A missing
					// key throws and shows the parse error.
					areaList = new Gson().fromJson(json.get("AreaList").toString(),
							new TypeToken<List<AreaInfoBean>>() {
							}.getType());
					areaAdapter = new AreaInfoAdapter(getApplicationContext(), areaList);
					City_gridView.setAdapter(areaAdapter);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					confirmErrorDialog(R.string.json_parse_error);
				}
				break;
			}
		}
	};

	// 地区列表线程
	private class AreaInfoThread extends Thread {
		@Override
		public void run() {
			try {
				// Sends an empty JSON object as the request body.
				WS_AreaInfo = httpPost(GlobalServer.serverUrl() + "AreaInfo", new JSONObject());
				Log.i("WS_AreaInfo", WS_AreaInfo);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
