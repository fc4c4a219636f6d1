/*
 * Adapts a list of AreaInfoBean items for a list widget, putting each area's name into a row
 * inflated from activity_areainfo_content. getView builds a row only the first time a position is
 * requested and keeps it in mapView, keyed by position. Later calls return that same View and
 * ignore convertView. Because this class never clears mapView, a row keeps the name it was built
 * with.
 */
package com.pelvora.ease.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvora.ease.R;
import com.pelvora.ease.utlis.webbean.AreaInfoBean;

import java.util.List;

/**
 * 位置信息页面适配器
 * 
 */
public class AreaInfoAdapter extends BaseAdapter {
	private List<AreaInfoBean> areaInfoList = null;
	private LayoutInflater inflater;
	/**
	 * Built rows, stored by position; a missing entry is what makes getView inflate a new row.
	 */
	private SparseArray<View> mapView = new SparseArray<View>();
	/*点击变色*/
	private static int clickTemp = -1;
	public AreaInfoAdapter(Context context, List<AreaInfoBean> areaInfoList) {
		this.areaInfoList = areaInfoList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return areaInfoList != null ? areaInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives a count of 0, so a caller that respects getCount never reaches this
		// get.
		return areaInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * clickTemp is static, so the position stored here is shared by every instance of this
	 * adapter.
	 */
	public void setSeclection(int position) {
		this.clickTemp = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 如果缓存的View中不存在指定位置的View则创建一个新的View，与Listview中缓存机制同理
		if (mapView.get(position) == null) {
			ViewHolder viewHolder = new ViewHolder();
			AreaInfoBean areaInfo = areaInfoList.get(position);
			view = inflater.inflate(R.layout.activity_areainfo_content, null);
			viewHolder.top_money_text=(TextView)view.findViewById(R.id.top_money_text);
			viewHolder.top_money_img=(ImageView)view.findViewById(R.id.top_money_img);
			viewHolder.top_money_text.setText(areaInfo.getAreaName());

			// 把新建的View缓存起来
			mapView.put(position, view);
			view.setTag(viewHolder);
		} else {
			// 否则取出缓存中指定位置的View
			view = mapView.get(position);
		}

		return view;
	}

	private static class ViewHolder {
		public TextView top_money_text;
		public TextView coupon_text;
		public ImageView top_money_img;
	}
}
