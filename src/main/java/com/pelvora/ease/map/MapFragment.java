/*
 * Shows a map of rental stations, highlights a tapped station in a detail panel, and draws walking
 * routes from the device's current position. onCreateView sets up the map, the route and geocode
 * searches, the views and a location client. The first location fix either plans a route to a
 * point stored in the "staff_info" preferences or starts a background thread that fetches the
 * station list. That thread leaves its reply in a field and signals mHandler with a message code,
 * and mHandler turns each station into a marker on the main thread. The "staff_info" preferences
 * carry state between screens and taps: Item_flag, City_flag, the area and the last selected
 * marker.
 */
package com.pelvora.ease.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvora.ease.R;
import com.pelvora.ease.utlis.adapter.bean.RentCarBean;
import com.pelvora.ease.utlis.global.GlobalServer;
import com.pelvora.ease.utlis.global.MyprogressDialogWidget;
import com.pelvora.ease.utlis.webbean.LoginStaffWS;
import com.pelvora.ease.utlis.webbean.MapCartInfoBean;
import com.pelvora.ease.utlis.webbean.MapTermsfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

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

public class MapFragment extends SupportMapFragment implements View.OnClickListener,
		BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener,OnGetGeoCoderResultListener {
	private static final String TAG = "Fragment";
	
	private View view; // 缓存页面
	private TextView TitleView; // 标题
	private ImageButton requestLocButton; // 定位按钮
	private ImageButton location_bt; // 定位按钮
	private Button zoomInBtn; // 放大
	private Button zoomOutBtn; // 缩小
	private ImageButton registratin_bt; // 租车点列表
	private ImageButton rout_find_bt; // 规划路线
	private RelativeLayout map_relativelayout; // 弹出框布局
	private TextView City_name; // 定位城市信息
	
	public GlobalServer globalServer; // 全局参数
	
	/**
	 * WebService
	 */
	private List<MapTermsfoBean> userList = new ArrayList<MapTermsfoBean>();
	private List<MapCartInfoBean> cartList = new ArrayList<MapCartInfoBean>();
	public MyprogressDialogWidget progressDialog = null; // 等待菜单
	/**
	 * Raw reply bodies written by the worker threads and read by mHandler once the matching
	 * message arrives; messages carry only a code, so these fields are the only channel for the
	 * data.
	 */
	private String WS_Map = "", WS_Terms;// 返回信息
	private String RentCar_Map = "", geo_coder = "", AreaID = "", AreaName = "";
	/**
	 * Latest device position, overwritten by every location fix; route planning, the distance text
	 * and the list screens use it as the user's position, and both stay 0 until the first fix.
	 */
	private double lat, lng;// 获取经纬度
	/**
	 * Connect and read timeouts in milliseconds, applied to every HTTP call in this class.
	 */
	private int CONECTION_TIMEOUT = 60000;
	public int SOCKET_TIMEOUT = 60000; // 设置过时时间
	public SharedPreferences staff_info;
	private int userId;
	private int RentStart;
	private SharedPreferences get_info = null,
			Id_info = null;

	// 弹出框
	private TextView BikeID, Distance, Geo_Coder, length_txt, RideCount; // 内容
	private Marker maker_cart; // Marke图标
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	RadioGroup.OnCheckedChangeListener radioButtonListener;

	private float zoomLevel;
	// 设置地址
	private GeoCoder Search = null;
	
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 定位相关
	 */
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;

	/**
	 * endlat is set by each marker tap and is the destination for SearchProcess; stlat is rebuilt
	 * from lat/lng before each route search.
	 */
	private LatLng endlat, stlat; // 目的地
    private int nodeIndex = -1;
    RouteLine route = null;
    /**
     * Only a fix that arrives while this is true triggers the route or station fetch, after which
     * it is cleared; resetMap and the city switch in onResume set it again.
     */
    boolean isFirstLoc = true; // 是否首次定位
	boolean isNocar = false;

 	RoutePlanSearch mSearch = null; // 搜索模块

	/**
	 * Initial map centre at zoom 14; it is static, so a city applied in onResume replaces it for
	 * every later instance in the same process.
	 */
	private static LatLng GEO_CHANGZHOU = new LatLng(31.772004, 119.975069);
	
	// 标注图标
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.btn_recharge);
	/**
	 * bdA and bdB are the normal and selected icons for a station with available vehicles; bdC and
	 * bdD below are the same pair for a station with none, and the marker tap handler switches
	 * between them by comparing the current icon.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_dibiao_click);
	
	BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.btn_no_car);
	BitmapDescriptor bdD = BitmapDescriptorFactory.fromResource(R.drawable.btn_no_car_clocik);
	 
	
	/**
	 * The SDK is initialised before the layout is inflated because the layout holds the MapView;
	 * initView runs before initLocation so views, click listeners and the station marker listener
	 * exist before any location fix can arrive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SDKInitializer.initialize(this.getActivity().getApplicationContext()); // 初始化BaiDuMap
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_map, container, false);
		globalServer = (GlobalServer) getActivity().getApplicationContext(); // 全局参数
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		zoomLevel = mBaiduMap.getMapStatus().zoom; // 最新地图状态
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		Search=GeoCoder.newInstance(); 
		Search.setOnGetGeoCodeResultListener(MapFragment.this);
		
		// 初始化页面控件&初始化地图覆盖物
		initView();
		// 初始化定位
		initLocation(); 
		
		return view;
	}

	
	/**
	 * Reacts to flags left in "staff_info" by other screens: Item_flag 2 plans a walking route to
	 * Item_lat/Item_lng and is stored as 4, and any other value is reset to 1; the location client
	 * is restarted if it was stopped.
	 */
	@Override
	public void onResume() {
		Log.i(TAG, "onResume_Fragment");
		super.onResume();
		get_info = getActivity().getSharedPreferences("staff_info",
				getActivity().MODE_PRIVATE);
		// 不管是否定位成功，都需要更新当前最新信息！！！  
        mMapView.onResume();
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		
		Id_info = getActivity().getSharedPreferences("staff_info",
				getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = Id_info.edit();
		// Example: returning with Item_flag 2 draws the route and stores 4; both handles refer to
		// the same "staff_info" preferences, so the city check below reads 4 and skips
		// re-centring, which would clear the route.
		if (get_info.getInt("Item_flag", 1) == 2) {
			SearchProcessBase(); // 路线规划
			editor.putInt("Item_flag", 4);
		} else if (get_info.getInt("Item_flag", 1) == 3) {
			editor.putInt("Item_flag", 1);
		} else {
			editor.putInt("Item_flag", 1);
		}
		editor.commit();

		// City_flag 1 means a city with coordinates in city_lat/city_lng is stored: the map is
		// cleared, re-centred on it at zoom 14, the detail panel hidden and the station list
		// fetched again for the stored AreaID.
		if (get_info.getInt("City_flag", 0) == 1
				&& get_info.getInt("Item_flag", 1) != 4) { // 先判断城市
			GEO_CHANGZHOU = new LatLng(Double.valueOf(get_info.getString(
					"city_lat", "")), Double.valueOf(get_info.getString(
					"city_lng", "")));
			mBaiduMap.clear();
			mMapView = (MapView) view.findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(this);
			Search = GeoCoder.newInstance();
			Search.setOnGetGeoCodeResultListener(MapFragment.this);
			isFirstLoc = true; // 是否首次定位
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			hideZoomView(mMapView);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
					GEO_CHANGZHOU, 14.0f);
			mBaiduMap.setMapStatus(msu);
			map_relativelayout.setVisibility(View.INVISIBLE);
			new GetTerms().start();

		}

		// 更新城市信息
		AreaID = get_info.getString("AreaID", "");
		AreaName = get_info.getString("AreaName", "选择地区");
		// Only the first two characters are shown; with no stored area the default "选择地区" shows as
		// "选择".
		City_name.setText(AreaName.substring(0, 2));
	}

	/**
	 * 隐藏缩放控件
	 */
	private void hideZoomView(MapView mapView) {
		// 地图初始化
		mBaiduMap = mapView.getMap();
		// Searches only the MapView's direct children for the built-in ZoomControls and hides it,
		// since this screen has its own zoom buttons; it also rebinds mBaiduMap to the given
		// view's map.
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		// Also called by resetMap, so each call rebinds the views, replaces the marker and map
		// click listeners and re-centres the map.
		progressDialog = new MyprogressDialogWidget(getActivity());
		TitleView = (TextView) view.findViewById(R.id.text_title);
		BikeID = (TextView) view.findViewById(R.id.BikeID); // 站点名称
		Distance = (TextView) view.findViewById(R.id.Distance); // 车数
		Geo_Coder = (TextView) view.findViewById(R.id.geo_coder); // 地址解析
		length_txt = (TextView) view.findViewById(R.id.length_txt); // 距离
		RideCount = (TextView) view.findViewById(R.id.RideCount); // 泊车数量
		City_name = (TextView) view.findViewById(R.id.city_name); // 城市名字

		zoomInBtn = (Button) view.findViewById(R.id.zoomin); // 放大
		zoomOutBtn = (Button) view.findViewById(R.id.zoomout); // 缩小
		registratin_bt = (ImageButton) view.findViewById(R.id.registratin_bt); // 租车点列表查询
		rout_find_bt = (ImageButton) view.findViewById(R.id.rout_find_bt); // 规划路线
		requestLocButton = (ImageButton) view
				.findViewById(R.id.button1);
		location_bt = (ImageButton) view.findViewById(R.id.location_bt); // 定位城市
		map_relativelayout = (RelativeLayout) view
				.findViewById(R.id.map_relative_layout);

		TitleView.setText(R.string.app_name);

		// 默认显示租车按钮
		registratin_bt.setVisibility(View.VISIBLE);
		registratin_bt.setOnClickListener(this);
		requestLocButton.setOnClickListener(this);
		zoomInBtn.setOnClickListener(this);
		zoomOutBtn.setOnClickListener(this);
		location_bt.setOnClickListener(this);
		// Normal location mode, centred on GEO_CHANGZHOU at zoom 14; the detail panel stays hidden
		// until a station marker is tapped.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		hideZoomView(mMapView);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
				GEO_CHANGZHOU, 14.0f);
		mBaiduMap.setMapStatus(msu);
		map_relativelayout.setVisibility(View.INVISIBLE);

		// 更新城市信息
		get_info = getActivity().getSharedPreferences("staff_info",
				getActivity().MODE_PRIVATE);
		AreaID = get_info.getString("AreaID", "");
		AreaName = get_info.getString("AreaName", "选择地区");
		City_name.setText(AreaName.substring(0, 2));

		// 覆盖物相关监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Selecting a station: redraw the previously selected station with its normal icon,
			// switch the tapped marker's icon, fill the detail panel from the matching station and
			// show the panel; returning true marks the tap as handled.
			public boolean onMarkerClick(final Marker maker_cart) {
				MapFragment.this.maker_cart = maker_cart;
				endlat = maker_cart.getPosition();
				double latt = maker_cart.getPosition().latitude;
				double lngt = maker_cart.getPosition().longitude;

				get_info = getActivity().getSharedPreferences("staff_info",
						getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor;
				// 选中点更新; marker_flag is 0 only once a tap has stored marker_lat/marker_lng
				if (Integer.toString(get_info.getInt("marker_flag", 1)).equals(
						"0")
						&& (!get_info.getString("marker_lat", "").equals(
								Double.toString(endlat.latitude)))
						&& (!get_info.getString("marker_lng", "").equals(
								Double.toString(endlat.longitude)))) {
					// marker_ISflag records the last selection: 0 for a station with vehicles, 1
					// for one without, 2 after a deselect. For 0 or 1 a new normal marker (red, or
					// grey via carNum 0) is added at the stored point; for 2 nothing is redrawn.
					// The outer check needs both stored coordinates to differ from the tapped
					// ones, so tapping the same station again skips this.
					if (Integer.toString(get_info.getInt("marker_ISflag", 0))
							.equals("0")) { // 等于0在地图上为红色标注，改回标注
						initOverlay(Double.valueOf(get_info.getString(
								"marker_lat", "")), Double.valueOf(get_info
								.getString("marker_lng", "")), 1);
					} else if (Integer.toString(
							get_info.getInt("marker_ISflag", 0)).equals("1")) { // 等于1，地图上为灰色标注，改回标注
						initOverlay(Double.valueOf(get_info.getString(
								"marker_lat", "")), Double.valueOf(get_info
								.getString("marker_lng", "")), 0); // 无车
					}
				}
				
				// 更改 点击后的点
				editor = get_info.edit();
				// Icon cycle: bdA becomes bdB and bdC becomes bdD (selected), bdB becomes bdA
				// (deselected), and any other icon, bdD included, becomes bdC; the stored
				// marker_ISflag tells the next tap which normal icon to redraw.
				if (maker_cart.getIcon().equals(bdA)) {
					maker_cart.setIcon(bdB);
					editor.putInt("marker_ISflag", 0); // 0，数据源中红色标注
				} else if (maker_cart.getIcon().equals(bdC)) {
					maker_cart.setIcon(bdD);
					editor.putInt("marker_ISflag", 1); // 1,无车
				} else if (maker_cart.getIcon().equals(bdB)) {
					maker_cart.setIcon(bdA);
					editor.putInt("marker_ISflag", 2);
				} else {
					maker_cart.setIcon(bdC);
					editor.putInt("marker_ISflag", 2);
				}
				editor.putInt("marker_flag", 0); // 数据源
				editor.commit();
				
				// Stations are matched by exact equality between the marker position and the list
				// coordinates; only a match fills the panel and stores marker_lat/marker_lng,
				// otherwise the panel opens with its previous text.
				for (MapTermsfoBean p:userList) {
					if (latt == p.getLat() && lngt == p.getLng()) {
						// 更新布局窗口
						RideCount.setText(Integer.toString(p.getParkCount()));
						Distance.setText(Integer.toString(p.getAvailableCount()));
						BikeID.setText(Integer.toString(p.getTID()));

						// GetLongDistance takes longitude before latitude; the station is point A
						// and the last fix point B, giving text such as "距离：1.23km".
						length_txt.setText("距离：" + GetLongDistance(endlat.longitude,
								endlat.latitude, lng, lat) + "km"); // 直线距离计算

						// The reverse-geocode reply arrives later in onGetReverseGeoCodeResult and
						// only sets geo_coder; the panel shows the station's own address instead.
						Search.reverseGeoCode(new ReverseGeoCodeOption()
								.location(endlat));
						Geo_Coder.setText(p.getTermAddress());
						
						// 选中点更新
						get_info = getActivity().getSharedPreferences("staff_info", getActivity().MODE_PRIVATE); 
						editor = get_info.edit();
						editor.putString("marker_lat", Double.toString(endlat.latitude)); // 选中点
						editor.putString("marker_lng", Double.toString(endlat.longitude));
						editor.commit();
					}
				} 
				map_relativelayout.setVisibility(View.VISIBLE);
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			// 地图点击事件
			public void onMapClick(LatLng point) {
				// Tapping empty map closes the detail panel.
				map_relativelayout.setVisibility(View.INVISIBLE);
			}
		});
		rout_find_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 路线规划
				SearchProcess();
			}
		});
	}

	/**
	 * 路线规划(点击自行车按钮)
	 */
	private void SearchProcessBase() {
		// Plans a walking route from the last fix to the point stored as Item_lat/Item_lng, drawn
		// later by onGetWalkingRouteResult; clearing first removes the station markers so only the
		// route remains.
		route = null;
		mBaiduMap.clear();
		
		// 获取数据
		get_info = getActivity().getSharedPreferences("staff_info",
				getActivity().MODE_PRIVATE);
		stlat = new LatLng(lat, lng);
		PlanNode stNode = PlanNode.withLocation(stlat); // 开始路线(现在所处位置)
		PlanNode enNode = PlanNode.withLocation(new LatLng(Double.valueOf(get_info.getString("Item_lat",""))	, Double.valueOf(get_info.getString("Item_lng",""))));	
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)	.to(enNode));	
	}

	/**
	 * 路线规划
	 */
	private void SearchProcess() {
		// Same as SearchProcessBase, but the destination is endlat, the last tapped marker.
		route = null;
		mBaiduMap.clear();
		// 设置起终点信息
		stlat = new LatLng(lat, lng);
		PlanNode stNode = PlanNode.withLocation(stlat); // 开始路线(现在所处位置)
		PlanNode enNode = PlanNode.withLocation(endlat);
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix moves the my-location dot and updates lat, lng, AreaID and AreaName; the
		 * mMapView check drops fixes after onDestroy has released the map.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			lat = location.getLatitude();
			lng = location.getLongitude();

			AreaID = location.getCityCode();
			AreaName = location.getCity();

			mBaiduMap.setMyLocationData(locData); // 当前位置
			
			// Only the first fix after isFirstLoc is set does more: with Item_flag 0 it plans the
			// stored route and resets the flag to 1, otherwise it fetches the station list whose
			// reply draws the markers.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				
				get_info = getActivity().getSharedPreferences("staff_info",
						getActivity().MODE_PRIVATE);
				if (get_info.getInt("Item_flag", 1) == 0) {
					SearchProcessBase(); // 路线规划
					Id_info = getActivity().getSharedPreferences("staff_info",
							getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor = Id_info.edit();
					editor.putInt("Item_flag", 1);
					editor.commit();
				} else {
					new GetTerms().start();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Adds one draggable station marker at zIndex 9: grey bdC when carNum is 0, red bdA for any
	 * other count. The newest marker of each kind is kept in mMarkerC or mMarkerA, and each call
	 * replaces the drag listener with one that does nothing.
	 */
	public void initOverlay(double lat, double lng, int carNum) {
		LatLng llA = new LatLng(lat, lng);
		OverlayOptions ooA;
		ArrayList<BitmapDescriptor> giflist;
		if (carNum == 0) {
			ooA = new MarkerOptions().position(llA).icon(bdC).zIndex(9)
					.draggable(true);
			mMarkerC = (Marker) (mBaiduMap.addOverlay(ooA));
			giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(bdC);
		} else {
			ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9)
					.draggable(true);
			this.mMarkerA = (Marker) (this.mBaiduMap.addOverlay(ooA));
			giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(bdA);
		}
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
			}

			public void onMarkerDragStart(Marker marker) {
			}
		});
	}

	/**
	 * Dispatches the fragment's own buttons; the route button has its own listener set in
	 * initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 租车点查询页面
		case R.id.registratin_bt:
			// The list screen and the city screen both receive the last fix as extras "lat" and
			// "lng".
			Intent intent = new Intent(this.getActivity(),
					MapListViewActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			startActivity(intent);
			break;
		// 定位
		case R.id.button1:
			// Switches to follow mode and then rebuilds the map through resetMap, which also
			// restarts location so the next fix fetches the stations again.
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker));
			resetMap();
			break;
		case R.id.location_bt:
			Intent intent_locat = new Intent(this.getActivity(),
					LoactionCityActivity.class);
			intent_locat.putExtra("lat", lat);
			intent_locat.putExtra("lng", lng);
			startActivity(intent_locat);
			break;
		// 地图放大
		case R.id.zoomin:
			// zoomLevel is read from the map at each press. The bounds 18 and 4 gate the buttons and
			// re-enable the opposite one.
			zoomLevel = mBaiduMap.getMapStatus().zoom;
			// Example: at zoom 18.0 a press still zooms in; above 18, such as 18.5, the toast
			// shows and this button stays disabled until a zoom-out press enables it.
			if (zoomLevel <= 18) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
				zoomOutBtn.setEnabled(true);
			} else {
				Toast.makeText(getActivity(), "已经放至最大！", Toast.LENGTH_SHORT).show();
				zoomInBtn.setEnabled(false);
			}
			break;
		// 地图缩小
		case R.id.zoomout:
			zoomLevel = mBaiduMap.getMapStatus().zoom;
			// Mirror of zoom in: at 4 or below the button is disabled and the toast shown, and a
			// zoom-in press enables it again.
			if (zoomLevel > 4) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
				zoomInBtn.setEnabled(true);
			} else {
				zoomOutBtn.setEnabled(false);
				Toast.makeText(getActivity(), "已经缩至最小！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 租车点Web请求线程
	 *
	 */

	private class GetTerms extends Thread {
		/**
		 * Runs off the main thread: posts the stored AreaID to the Terms endpoint, leaves the
		 * reply in WS_Terms and signals mHandler with 3, or with 0 on any exception.
		 */
		@Override
		public void run() {
			try {
				JSONObject postData = new JSONObject(); 
				// 租车或者还车地址
				get_info = getActivity().getSharedPreferences("staff_info",getActivity().MODE_PRIVATE);
				AreaID = get_info.getString("AreaID", "");
				postData.put("areaID", AreaID);
				WS_Terms = httpPost1(GlobalServer.serverUrl() + "Terms", postData);
				Log.i("WS_Terms", WS_Terms);		
				mHandler.sendEmptyMessage(3);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 定位Web请求线程
	 *
	 */
	private class MapThread extends Thread {
		/**
		 * Posts the last fix with a fixed userID of "1" to the Location endpoint; the reply goes
		 * to WS_Map and code 1.
		 */
		@Override
		public void run() {
			try {
				JSONObject postData = new JSONObject();
				postData.put("userID", "1");
				postData.put("lng", lng);
				postData.put("lat", lat);
				WS_Map = httpPost1(
						GlobalServer.serverUrl() + "Location", postData);
				Log.i("WS_login_map", WS_Map);
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 骑行Web请求线成，转步骤信息
	 *
	 */
	private class RentCarThread extends Thread {
		/**
		 * Posts the stored userId (0 when none) to the stepinfo endpoint; the reply goes to
		 * RentCar_Map and code 2. staff_info set here is used again by handler case 2 to store the
		 * returned user id.
		 */
		@Override
		public void run() {
			try {
				JSONObject postData = new JSONObject();
				staff_info = getActivity().getSharedPreferences("staff_info",
						getActivity().MODE_PRIVATE);
				userId = staff_info.getInt("userId", 0); // 默认0
				postData.put("userID", userId);
				RentCar_Map = httpPost1(GlobalServer.serverUrl() + "stepinfo", postData);
				Log.i("WS_Rentcar", RentCar_Map);
				mHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 覆盖物加载,车位信息显示 加载地图页面控件信息
	 **/
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the fragment, so it can touch views; work
		// is skipped once the fragment is detached or the activity is finishing. Replies are read
		// from index 4 because httpPost1 appends onto a null string, so its text starts with the
		// four characters "null".
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (getActivity() == null) { // 页面已移除
				return;
			}
			switch (msg.what) {
			// A worker thread failed; only the progress dialog is closed.
			case 0:
				if (!getActivity().isFinishing()) {
					progressDialog.dismiss();
				}
				break;
			// 获取地图信息
			case 1:
				// 未销毁
				if (!getActivity().isFinishing()) {
					try {
						Gson gsons = new Gson();
						LoginStaffWS loginStaffWS = gsons.fromJson(WS_Map.substring(4), LoginStaffWS.class);
						// The server reports success with "成功" in its info field; any other text
						// is shown in an error dialog.
						if ("成功".equals(loginStaffWS.getInfo())) {								
							// 获取数据成功后初始化视图
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
							confirmErrorDialog(loginStaffWS.getInfo());
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
				break;
			case 2:
				// 未销毁
				if (!getActivity().isFinishing()) {
					try {
						Gson gson = new Gson();
						RentCarBean rentcar_WS = gson.fromJson(RentCar_Map.substring(4), RentCarBean.class);
						if ("成功".equals(rentcar_WS.getInfo())) {
							SharedPreferences.Editor editor = staff_info.edit();
							editor.putInt("userId", rentcar_WS.getUserID()); // 默认0
							editor.commit();
							progressDialog.dismiss();

							rentcar_WS.getStep();
						} else {
							progressDialog.dismiss();
							confirmErrorDialog(rentcar_WS.getInfo());
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
				break;
			case 3:
				// 未销毁
				if (!getActivity().isFinishing()) {
					try {
						// TermList holds the station array and an empty string means none; each
						// parsed station is appended to the fragment's list that marker taps
						// search, and gets a marker coloured by its available count.
						JSONObject jsonObject = new JSONObject(WS_Terms.substring(4));
						// 获取地区列表信息
						String term_list = jsonObject.get("TermList").toString();
						if (!"".equals(term_list)) {
							Gson gson = new Gson();
							List<MapTermsfoBean> userList = gson.fromJson(term_list,new TypeToken<List<MapTermsfoBean>>() {}.getType());
							if (userList.size() > 0) {
								MapFragment.this.userList.addAll(userList);
								for (int i = 0; i < userList.size(); i++) {
									initOverlay(userList
											.get(i).getLat(), userList
											.get(i).getLng(), userList
											.get(i).getAvailableCount());
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						// Any parse failure, including a reply that is not JSON, shows the JSON
						// parse error string.
						confirmErrorDialog(R.string.json_parse_error);
					}
				}
				break;
			}
		}
	};

	/**
	 * 确认对话框
	 */
	public void confirmErrorDialog(String message) {
		// Shows the message in the shared confirm layout; a touch outside does not close it, only
		// the 确定 button does.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		show_btn_text.setText(message);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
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
	 * 确认对话框
	 */
	public void confirmErrorDialog(int messageRes) {
		// Same dialog, taking a string resource id instead of text.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		show_btn_text.setText(messageRes);
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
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
	 * Get方式GET请求
	 * 
	 * @param api
	 *            接口地址
	 * @param parms
	 *            查询参数
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String httpGet(String api, String parms)
			throws ClientProtocolException, IOException {
		// Builds "api?parms" when parms is non-empty and returns the body for status 200,
		// otherwise "返回码:" plus the status, such as "返回码:404"; a new client is created and shut
		// down on every call.
		String ret = null;

		if (parms != null && !"".equals(parms)) {
			api += "?" + parms;
		}
		// HttpGet请求
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, CONECTION_TIMEOUT);
		// 设置Socket 超时
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(api);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			// 返回结果转为String
			ret = EntityUtils.toString(httpResponse.getEntity());
		} else {
			ret = "返回码:" + statusCode;
		}
		httpClient.getConnectionManager().shutdown();
		return ret;
	}

	/**
	 * Post方式请求
	 * 
	 * @param APIPath
	 *            接口地址
	 * @param postData
	 *            参数Json对象
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public String httpPost1(String APIPath, JSONObject postData)
			throws ClientProtocolException, IOException {
		// Sends postData as a UTF-8 JSON body, omitted when it has no keys, with JSON Accept and
		// Content-Type headers; for 200 the lines are joined without line breaks, for other
		// statuses the text is "返回码:" plus the code.
		String ret = null;
		// HttpPost请求
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParams, CONECTION_TIMEOUT);
		// 设置Socket 超时
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(APIPath);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-Type", "application/json");
		// 设置参数
		if (postData.length() > 0) {
			httpPost.setEntity(new StringEntity(postData.toString(), "UTF-8"));
		}
		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = httpResponse.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			String line = null;
			// 读取的是一行，必须将所有行读完对返回结果进行拼装
			while ((line = reader.readLine()) != null) {
				// ret starts as null, so the first append produces text beginning with "null",
				// which the handler strips with substring(4); an empty body leaves ret null.
				ret += line;
			}
			reader.close();
		} else {
			ret = "返回码:" + statusCode + "";
		}
		httpClient.getConnectionManager().shutdown();
		return ret;
	}

	/**
	 * 直线距离
	 * 
	 * @param lon1,
	 *            lat1 点A
	 * @param lon2,
	 *            lat2 点B
	 * @return 距离 KM
	 */
	static private double DEF_PI = 3.14159265359; // PI
	static private double DEF_2PI = 6.28318530712; // 2*PI
	static private double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * Earth radius in metres, so both distance methods first produce metres.
	 */
	static private double DEF_R = 6370693.5; // radius of earth

	/**
	 * Great-circle distance in km by the spherical law of cosines; a is the cosine of the central
	 * angle, clamped to [-1, 1] because rounding can push it just outside, where Math.acos gives
	 * NaN. Example: equator points 1° of longitude apart give an angle of about 0.0174533 rad,
	 * times 6370693.5 m is about 111189.6 m, returned as "111.18".
	 */
	public static String GetLongDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;

		double a = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
				* Math.cos(ns2) * Math.cos(ew1 - ew2);
		if (a > 1.0) {
			a = 1.0;
		} else if (a < -1.0) {
			a = -1.0;
		}

		distance = DEF_R * Math.acos(a);

		distance = distance / 1000;
		// Cuts the text two digits after the dot without rounding: 1.23789 becomes "1.23", 0 and
		// distances too small for plain notation become "0.00".
		String distance_stirng = BigDecimal.valueOf(distance)
				.setScale(2, RoundingMode.DOWN).toPlainString();
		return distance_stirng;
	}

	/**
	 * 直线距离
	 * 
	 * @param lon1,
	 *            lat1 点A
	 * @param lon2,
	 *            lat2 点B
	 * @return 距离 M
	 */
	public static double GetShortDistance(double lon1, double lat1,
			double lon2, double lat2) {
		// Flat approximation in metres: the longitude difference is scaled by the cosine of point
		// A's latitude, the latitude difference is used as is, and Pythagoras joins them. Example:
		// two equator points 1° apart give dx of about 111189.6 m and dy of 0.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// After the wrap above, points at longitudes 179° and -179° differ by 2° rather than 358°.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}

	/**
	 * Draws only the first route line of a successful search and zooms to fit it; the overlay
	 * becomes the map's marker click listener, replacing the station handler until initView runs
	 * again. An ambiguous address returns without drawing and other errors draw nothing.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
	}

	/**
	 * Same handling as the walking result, for transit routes.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
           
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();

        }
	}

	/**
	 * Same handling as the walking result, for driving routes.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
           
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            route = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
	}

	/**
	 * Keeps the address from the last reverse-geocode reply, or an empty string on a null result
	 * or any error.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			geo_coder = "";
		} else {
			geo_coder = result.getAddress();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onMapClick(LatLng point) {
		// Hides any info window shown on the map.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * Start and end icons come from icon_st and icon_en only while useDefaultIcon is true; it
	 * starts false and this class never sets it, so null is returned.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Same icon rule for walking routes.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Same icon rule for transit routes.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 暂停地图
	 */
	@Override
	public void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重置Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Only clears all overlays; the view argument is ignored by both methods.
		clearOverlay(null);
	}

	@Override
	public void onDestroy() {
		// Stops location updates before the map is destroyed, then nulls mMapView so the listener
		// drops any later fix.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 重置地图信息
	 */
	public void resetMap() {
		// Rebuilds the map state: clears overlays, re-reads the map, recreates both searches,
		// re-runs initView (listeners, zoom 14 centre) and initLocation (a new client). With
		// isFirstLoc set again, the next fix fetches the station list and redraws the markers.
		mBaiduMap.clear();
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		Search=GeoCoder.newInstance(); 
		Search.setOnGetGeoCodeResultListener(MapFragment.this);
		isFirstLoc = true; // 是否首次定位	
		initView();
		initLocation();	
		map_relativelayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 定位初始化
	 */
	private void initLocation() {
		// 定位初始化
		if (mLocClient != null) {
			// Stops the previous client so only the new one goes on sending fixes to myListener.
			mLocClient.stop(); // 停掉上一个定位
		}
		mLocClient = new LocationClient(getActivity()
				.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the map's own, so fixes are drawn without conversion; a fix is
		// requested every 30000 ms.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(30000); // 设置定位间隔
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fragment has no key callback, so this runs only when called directly; Back sends the whole
	 * task to the background instead of closing it, and other keys go to the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getActivity().moveTaskToBack(false);
			// 退出程序而不是销毁
			return true;
		} else {
			return super.getActivity().onKeyDown(keyCode, event);
		}
	}

	/**
	 * Two-line message dialog; the positive button, labelled with button_img, only closes it, and
	 * 取消 closes it too.
	 */
	public void LoginDialog(String message, String message_show,
			String button_img) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		TextView show_below_text = (TextView) view
				.findViewById(R.id.show_below_text);
		show_btn_text.setText(message);
		show_below_text.setText(message_show);

		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(button_img,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setNegativeButton("取消", null).show();
	}
	
}
