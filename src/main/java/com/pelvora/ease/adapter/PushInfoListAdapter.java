/*
 * Shows PushInfoBean messages as rows with a title, a shortened body, a time, and a dot whose
 * drawable depends on the read flag. getView inflates and fills a row the first time a position is
 * requested and stores it in mapView. The overridden notifyDataSetChanged empties that cache, so
 * the next pass rebuilds every row from the list as it then stands.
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
import com.pelvora.ease.utlis.webbean.PushInfoBean;

import java.io.Serializable;
import java.util.List;

public class PushInfoListAdapter extends BaseAdapter {
	private List<PushInfoBean> list = null;
	private LayoutInflater inflater;
	/**
	 * Views are cached by position until the data set changes; convertView is not used.
	 */
	private SparseArray<View> mapView=new SparseArray<View>();
	public PushInfoListAdapter(Context context,List<PushInfoBean>list) {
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

	public void clearList(List list1) {
		list1.size();
	}
	/**
	 * Emptying mapView before notifying means every getView call that follows inflates rows afresh
	 * from the current list.
	 */
	@Override
	public void notifyDataSetChanged() {
		mapView.clear(); // 重建各行
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		if(mapView.get(position)==null){
			view=inflater.inflate(R.layout.activity_push_info_centent, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.push_info_image=(ImageView)view.findViewById(R.id.push_info_image);
			viewHolder.push_head=(TextView)view.findViewById(R.id.push_head);
			viewHolder.push_body=(TextView)view.findViewById(R.id.push_body);
			viewHolder.push_time=(TextView)view.findViewById(R.id.push_time);

            // The item is read only when the row is built, so the cached row keeps the text and
            // dot until notifyDataSetChanged() drops it.
            PushInfoBean pushInfoBean=list.get(position);
			viewHolder.push_head.setText(pushInfoBean.getHead());
			// Bodies of 16 or more characters show their first 16 plus "......", so a body of
			// exactly 16 characters also gets the suffix; getBody() must not return null.
			if(pushInfoBean.getBody().length()>=16){
				viewHolder.push_body.setText(pushInfoBean.getBody().substring(0, 16)+"......");
			}else{
				viewHolder.push_body.setText(pushInfoBean.getBody());
			}
			viewHolder.push_time.setText(pushInfoBean.getMessageTime());
			// Only the read flag "0" picks light_blue_point; any other value shows dot_focus, and
			// a null flag would throw here.
			if(pushInfoBean.getRead_bool().equals("0")){
				viewHolder.push_info_image.setBackgroundResource(R.drawable.light_blue_point);
			}else{
				viewHolder.push_info_image.setBackgroundResource(R.drawable.dot_focus);
			}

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
		public ImageView push_info_image;
		public TextView push_body;
		public TextView push_time;
		public TextView push_head;
	}
}
