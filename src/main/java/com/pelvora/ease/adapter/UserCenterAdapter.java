/*
 * Builds the personal-centre menu rows from UserCenterAdapterBean items, each with a text label
 * and a Drawable icon. getView inflates and fills a row once per position, keeps it in mapView,
 * and returns the same View afterwards. getItemId also records the queried position in clickTemp.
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
import com.pelvora.ease.utlis.adapter.bean.UserCenterAdapterBean;

import java.util.List;

/**
 * 个人中心界面
 * 
 */
public class UserCenterAdapter extends BaseAdapter {
	private List<UserCenterAdapterBean> userList = null;
	private LayoutInflater inflater;
	private SparseArray<View> mapView = new SparseArray<View>();
	/**
	 * Set by getItemId to the last position it was asked about; starts at -1.
	 */
	private int clickTemp = -1;
	public UserCenterAdapter(Context context, List<UserCenterAdapterBean> userList) {
		this.userList = userList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userList != null ? userList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Asking for an ID also records the position in clickTemp, so the field follows whichever
		// row the list last queried.
		clickTemp = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 如果缓存的View中不存在指定位置的View则创建一个新的View，与Listview中缓存机制同理
		if (mapView.get(position) == null) {
			ViewHolder viewHolder = new ViewHolder();
			UserCenterAdapterBean user = userList.get(position);
			view = inflater.inflate(R.layout.activity_user_content, null);
			// The holder fields are bound to the layout ids user_money_text and user_money_img.
			viewHolder.user_text=(TextView)view.findViewById(R.id.user_money_text);
			viewHolder.user_img=(ImageView)view.findViewById(R.id.user_money_img);
			viewHolder.user_text.setText(user.getAccount());
			// The row shows the bean's Drawable directly through setImageDrawable, not through a
			// resource ID.
			viewHolder.user_img.setImageDrawable(user.getMenuPic());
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
		public TextView user_text;
		public ImageView user_img;
	}
}
