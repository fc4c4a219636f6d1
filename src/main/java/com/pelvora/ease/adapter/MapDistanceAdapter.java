/*
 * Lists MapTermsfoBean entries, showing their available and park counts, address, ID and distance
 * from a reference point given to the constructor. getView inflates and fills each row once,
 * caches it in mapView by position, and returns the cached row on later calls. The distance text
 * comes from GetLongDistance. It applies the spherical law of cosines with a fixed radius and cuts
 * the kilometre figure to two decimals without rounding.
 */
package com.pelvora.ease.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.webbean.MapTermsfoBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MapDistanceAdapter  extends BaseAdapter{
	private List<MapTermsfoBean> list = null;
	private LayoutInflater inflater;
	private SparseArray<View> mapView=new SparseArray<View>();
	/**
	 * Constants for the distance formula: DEF_PI180 turns degrees into radians, and DEF_R is the
	 * sphere radius in metres, divided by 1000 later to give kilometres.
	 */
	private static double DEF_PI = 3.14159265359;
	private static double DEF_2PI= 6.28318530712;
	private static double DEF_PI180= 0.01745329252;
	private static double DEF_R =6370693.5;
	/**
	 * Reference point for every row's distance, fixed at construction; GetLongDistance receives it
	 * as the second point.
	 */
	private double map_lat;
	private double map_lng;


	/*
	 * @param context 用于加载layout
	 */
	public MapDistanceAdapter(Context context,List<MapTermsfoBean>list,double map_lat,double map_lng) {
		this.list = list;
		this.map_lat=map_lat;
		this.map_lng=map_lng;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(mapView.get(position)==null){
			view=inflater.inflate(R.layout.map_list_distance_content, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.map_list_Distance = (TextView) view.findViewById(R.id.map_list_Distance);
			viewHolder.map_list_RideCount = (TextView) view.findViewById(R.id.map_list_RideCount);
		    viewHolder.map_list_geo_coder=(TextView)view.findViewById(R.id.map_list_geo_coder);
		    viewHolder.map_list_BikeID=(TextView)view.findViewById(R.id.map_list_BikeID);
		    viewHolder.langth_view=(TextView)view.findViewById(R.id.langth_view);
            MapTermsfoBean  mapTermsfoBean=list.get(position);
	 		// The view named map_list_Distance shows the available count; the distance text goes
	 		// into langth_view below.
	 		viewHolder.map_list_Distance.setText(Integer.toString(mapTermsfoBean.getAvailableCount()));
	 		viewHolder.map_list_RideCount.setText(Integer.toString(mapTermsfoBean.getParkCount()));
	 		viewHolder.map_list_geo_coder.setText(mapTermsfoBean.getTermAddress());
	 		viewHolder.map_list_BikeID.setText(Integer.toString(mapTermsfoBean.getTID()));
	 		// Longitude comes before latitude for both points; swapping the two points gives the
	 		// same result, since only the cosine of their longitude difference is used.
	 		viewHolder.langth_view.setText("距离："+GetLongDistance(mapTermsfoBean.getLng(),mapTermsfoBean.getLat(),map_lng,map_lat)+"km");
			// 把新建的View缓存起来
			mapView.put(position, view);
			view.setTag(viewHolder);
		}else{
			view=mapView.get(position);
			ViewHolder holder=(ViewHolder) view.getTag();
		}
		return view;
	}
	 class ViewHolder implements Serializable {
			private static final long serialVersionUID = 1L;
			public TextView map_list_BikeID;
			public TextView map_list_Distance;
			public TextView map_list_RideCount;
			public TextView card_zhuang;
			public TextView map_list_geo_coder;
			public TextView card_num;
			public TextView map_list_battery_percent;
			public TextView map_list_lang;
			public TextView langth_view;
		}
		 /**
	     * 根据两点间经纬度坐标（double值），计算两点间距离，
	     *
	     * @param lon1
	     * @param lat1
	     * @param lon2
	     * @param lat2
	     * @return 距离：单位为千米，保留两位小数
	     */
	    public static  String GetLongDistance(double lon1,
	    		double lat1, double lon2, double lat2) {
			double ew1, ns1, ew2, ns2;
	         double dx, distance;
	         // 角度转换为弧度
	         ew1 = lon1 * DEF_PI180;
	         ns1 = lat1 * DEF_PI180;
	          ew2 = lon2 * DEF_PI180;
	          ns2 = lat2 * DEF_PI180;
	          // 经度差
	          dx = ew1 - ew2;
	         // 辅助变量
	          double b = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(dx);
	          // Rounding can push b slightly past 1 or -1, where Math.acos returns NaN; clamping
	          // keeps identical or opposite points at 0 or half a circumference.
	          if (b > 1){
	        	  b = 1;
	          }else if (b < -1){
	        	  b = -1;
	          }     
	          // acos(b) is the central angle in radians; multiplied by the radius in metres and
	          // divided by 1000, it gives kilometres.
	          distance = DEF_R*Math.acos(b)/1000;
	          // The figure is truncated, not rounded, to two decimals. 1.2389 gives point 1 and
	          // end min(4, 6) = 4, so "1.23". For identical points, "0.0" gives min(4, 3) = 3 and
	          // stays "0.0".
	          String str=BigDecimal.valueOf(distance).toPlainString();
	          int point=str.indexOf('.');
	          int length=str.length();
	          str=str.substring(0, Math.min(point+1+2, length));
	          
	          return str;
	    }
}
