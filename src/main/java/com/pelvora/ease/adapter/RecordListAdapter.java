/*
 * Displays MyRecordAdapterBean records as rows showing start time, cost, start and end addresses,
 * duration and area name. getView inflates and fills a position's row once, keeps it in mapView,
 * and returns it unchanged on later calls. A row therefore shows the bean as it was when the row
 * was first built.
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
import com.pelvora.ease.utlis.adapter.bean.MyRecordAdapterBean;

import java.io.Serializable;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
	private List<MyRecordAdapterBean> list = null;
	private LayoutInflater inflater;
	private SparseArray<View> mapView=new SparseArray<View>();
	public RecordListAdapter(Context context,List<MyRecordAdapterBean>list) {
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
		// mapView is never cleared in this class, so a cached row keeps the values its bean had
		// when it was first shown.
		if(mapView.get(position)==null){

			view=inflater.inflate(R.layout.my_record_content, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.StartTime=(TextView)view.findViewById(R.id.StartTime);
			viewHolder.Costs=(TextView)view.findViewById(R.id.Costs);
			viewHolder.Addr_end=(TextView)view.findViewById(R.id.Addr_end);
			viewHolder.Addr_start=(TextView)view.findViewById(R.id.Addr_start);
			// The Duration and AreaName holders are bound to the layout ids time_long and
			// history_city.
			viewHolder.Duration=(TextView)view.findViewById(R.id.time_long);
			viewHolder.AreaName=(TextView)view.findViewById(R.id.history_city);

            MyRecordAdapterBean MyRecordAdapterBean=list.get(position);
			// The start time must be at least 19 characters long, or substring throws; longer
			// values keep only their first 19 characters.
			viewHolder.StartTime.setText(MyRecordAdapterBean.getStartTime().substring(0, 19));
			// Concatenating "" hands setText a String; for an int cost, this also avoids the
			// setText(int) overload, which takes a resource ID.
			viewHolder.Costs.setText(MyRecordAdapterBean.getCosts()+"");
			viewHolder.Addr_end.setText(MyRecordAdapterBean.getEndAddr());
			viewHolder.Addr_start.setText(MyRecordAdapterBean.getStartAddr());
			viewHolder.Duration.setText(MyRecordAdapterBean.getDuration());
			viewHolder.AreaName.setText(MyRecordAdapterBean.getAreaName());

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
		public TextView Addr_start;
		public TextView Addr_end;
		public TextView Duration;
		public TextView AreaName;
		public TextView BikeID;
	}
}
