/*
 * Lists TopMoneyListBean recharge records, each as a row showing the recharge time and amount.
 * getView inflates and fills a position's row once, caches it in mapView, and returns that cached
 * row on every later request for the position.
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
import com.pelvora.ease.utlis.adapter.bean.TopMoneyListBean;

import java.io.Serializable;
import java.util.List;

public class TopRecordListAdapter extends BaseAdapter {
	private List<TopMoneyListBean> list = null;
	private LayoutInflater inflater;
	private SparseArray<View> mapView=new SparseArray<View>();
	public TopRecordListAdapter(Context context,List<TopMoneyListBean>list) {
		this.list = list;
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
		// Once a position is cached it is returned unchanged, because this class never clears
		// mapView, so later edits to its bean do not show.
		if(mapView.get(position)==null){

			view=inflater.inflate(R.layout.my_top_record_content, null);
			ViewHolder viewHolder=new ViewHolder();
			// The holder fields are bound to the layout ids top_StartTime and top_Costs.
			viewHolder.StartTime=(TextView)view.findViewById(R.id.top_StartTime);
			viewHolder.Costs=(TextView)view.findViewById(R.id.top_Costs);

			TopMoneyListBean topMoneyListBean=list.get(position);
			viewHolder.StartTime.setText(topMoneyListBean.getRechargeTime());
			// Concatenating "" passes the amount to setText as a String.
			viewHolder.Costs.setText(topMoneyListBean.getAmount()+"");
			// 把新建的View缓存起来
			mapView.put(position, view);
			view.setTag(viewHolder);
		}else{
			view=mapView.get(position);
			ViewHolder holder=(ViewHolder) view.getTag();
		}
		return view;
	}
	 class ViewHolder implements Serializable{
		private static final long serialVersionUID = 1L;
		public TextView StartTime;
		public TextView Costs;
	}
}
