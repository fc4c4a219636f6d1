/*
 * Renders RechareBean amounts as rows and highlights one selected amount. setSeclection stores the
 * chosen position in a static field, and notifyDataSetChanged drops the cached rows. The next
 * getView for that position gives its image the highlighted background and resets the selection to
 * -1. Apart from that, each row is built once per position and then served from mapView.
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
import com.pelvora.ease.utlis.webbean.RechareBean;

import java.util.List;

/**
 * 自定义适配器
 * 
 */
public class TopMoneyAdapter extends BaseAdapter {
	private List<RechareBean> rechargeList = null;
	private LayoutInflater inflater;
	/**
	 * Rows are cached per position until the data set changes; convertView is ignored.
	 */
	private SparseArray<View> mapView = new SparseArray<View>();
	/*点击变色*/
	private static int clickTemp = -1;
	public TopMoneyAdapter(Context context, List<RechareBean> rechargeList) {
		this.rechargeList = rechargeList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return rechargeList != null ? rechargeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The field is static, so a position set through one instance is seen by every TopMoneyAdapter
	 * until a matching row consumes it.
	 */
	public void setSeclection(int position) {
		this.clickTemp= position;
	}
	@Override
	public void notifyDataSetChanged() {
		mapView.clear(); // 重建各行
		super.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// 如果缓存的View中不存在指定位置的View则创建一个新的View，与Listview中缓存机制同理
		if (mapView.get(position) == null) {
			// The highlight and amount are set only while an uncached row is built; a later
			// selection shows once notifyDataSetChanged() has dropped the cached rows.
			ViewHolder viewHolder = new ViewHolder();
			RechareBean  recharge = rechargeList.get(position);
			view = inflater.inflate(R.layout.activity_top_content, null);
			viewHolder.top_money_text=(TextView)view.findViewById(R.id.top_money_text);
			viewHolder.top_money_img=(ImageView)view.findViewById(R.id.top_money_img);
			// The amount is shown with the yuan sign 元 appended.
			viewHolder.top_money_text.setText(recharge.getAmount()+"元");
			// 如果指定位置为选中项，则显示不同的背景，以示与其他项的区别
			if (clickTemp ==position) {
				 viewHolder.top_money_img.setBackgroundResource(R.drawable.btn_round1_click);
				//clicktemp能used的地方仅此而已，故在这里将tempPosition重置以排除干扰
				clickTemp = -1;
			}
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
