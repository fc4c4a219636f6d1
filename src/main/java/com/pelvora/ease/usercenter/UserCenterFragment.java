/*
 * Builds the user-center screen from the "staff_info" shared preferences, where a userId of 0
 * means logged out. It reads the unread-message flag and count for the badge on info_bt. Userinfo
 * turns the stored balance and deposit into the account and Deposit labels, which loaduserMenu
 * puts into a three-item grid. initView and onResume both run that sequence, so the screen
 * reflects preference changes made elsewhere. Each click handler re-reads userId and either starts
 * the target screen or opens a login prompt, while the logout dialog writes userId back to 0.
 */
package com.pelvora.ease.usercenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.pelvora.ease.R;
import com.pelvora.ease.adapter.UserCenterAdapter;
import com.pelvora.ease.loginmanage.LoginActivity;
import com.pelvora.ease.push.PushInfoListActivity;
import com.pelvora.ease.top.DepositTopActivity;
import com.pelvora.ease.top.TopActivity;
import com.pelvora.ease.utlis.adapter.bean.UserCenterAdapterBean;
import com.pelvora.ease.utlis.global.BadgeView;
import com.pelvora.ease.utlis.global.MyprogressDialogWidget;
import com.pelvora.ease.utlis.global.TextViewWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

	private Button loging_bt;
	private BadgeView badge;
	private TextViewWidget my_record, feedback, setting, pelvora_info, change_accounts, top_record;// 自定义共用控件
	/**
	 * account and Deposit are set by Userinfo and read by loaduserMenu, so Userinfo must run
	 * first.
	 */
	private String TAG = "", account,Deposit;
	private TextView TitleView, user_name;
	private View info_bt;
	private ImageView hand_mag;
	private View view;
	private GridView user_gridView;
	private List<UserCenterAdapterBean> userlist;
	private UserCenterAdapter useradapter;
	private float  money,deposit;
	/**
	 * True when a positive deposit was found; it makes the "1.2" grid item do nothing for a
	 * logged-in user. Only initView resets it, so onResume can leave an earlier true in place.
	 */
	private boolean Isdeposit;
	boolean isExit;
	private int ifRead,countNum;

	/**
	 * Shown while the update check runs and dismissed by MyUICheckUpdateCallback.
	 */
	private ProgressDialog dialog;
	private SharedPreferences get_info = null;
	public MyprogressDialogWidget progressDialog = null;
	/**
	 * Re-fetched by most handlers; AccountsDialog edits this field and relies on onClick having
	 * set it first.
	 */
	public SharedPreferences staff_info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_usercenter, container, false);
		initView();
		return view;
	}
	private void initView() {
		Isdeposit = false;
		TitleView = (TextView) view.findViewById(R.id.rentcar_title);
		user_name = (TextView) view.findViewById(R.id.user_name);
		info_bt = view.findViewById(R.id.info_bt);
		loging_bt = (Button)view.findViewById(R.id.loging_bt); // 重新登录/注销
		user_gridView = (GridView) view.findViewById(R.id.user_gridView); // user菜单
		my_record = (TextViewWidget) view.findViewById(R.id.my_record);

		feedback = (TextViewWidget) view.findViewById(R.id.feedback);
		setting = (TextViewWidget) view.findViewById(R.id.setting);
		pelvora_info = (TextViewWidget) view
				.findViewById(R.id.pelvora_info);
		change_accounts = (TextViewWidget) view
				.findViewById(R.id.change_accounts);
		top_record = (TextViewWidget) view.findViewById(R.id.top_record);

		my_record.setLeftView(R.drawable.record);
		feedback.setLeftView(R.drawable.feedback);
		setting.setLeftView(R.drawable.setting);
		pelvora_info.setLeftView(R.drawable.pelvora_info);
		change_accounts.setLeftView(R.drawable.change_accounts);
		top_record.setLeftView(R.drawable.icon_chongzhi);

		my_record.setCenterData(R.string.my_record);
		feedback.setCenterData(R.string.feedback);
		setting.setCenterData(R.string.setting);
		pelvora_info.setCenterData(R.string.pelvora_info);
		change_accounts.setCenterData(R.string.change_accounts);
		loging_bt.setText(R.string.login_bt);
		top_record.setCenterData(R.string.top_record);

		TitleView.setText(R.string.UserCenter);
		
		info_bt.setOnClickListener(this);
		loging_bt.setOnClickListener(this);
		change_accounts.setOnClickListener(this);
		my_record.setOnClickListener(this);
		setting.setOnClickListener(this);
		feedback.setOnClickListener(this);
		pelvora_info.setOnClickListener(this);
		top_record.setOnClickListener(this);
	
		dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		
		get_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		// A Pushflag of 1 shows the badge with countNum; any other value hides it.
		ifRead = get_info.getInt("Pushflag",0); // 判断消息是否阅读
		countNum=get_info.getInt("countNum", 0); // 获取该会员未阅读消息条数
	
		// The badge is created once here, and onResume reuses it, which works because onCreateView
		// runs before onResume.
		badge = new BadgeView(getActivity(),info_bt);// 创建右上角消息红点提示
		
		if (ifRead == 1) {
			badge.setText(String.valueOf(countNum));
			badge.setTextSize(10);
			badge.show();
		} else {
			badge.hide();
		}
		Userinfo();
		loaduserMenu();
	}

	/**
	 * Repeats the badge, Userinfo and menu refresh so values changed by other screens, such as
	 * after a login, appear on return.
	 */
	@Override
	public void onResume() {
		Log.i(TAG, "onResume_Fragment");
		super.onResume();
        
		get_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		ifRead = get_info.getInt("Pushflag",0); // 判断消息是否阅读
		countNum=get_info.getInt("countNum", 0); // 获取该会员未阅读消息条数
		
		if (ifRead == 1) {
			badge.setText(String.valueOf(countNum));
			badge.setTextSize(10);
			badge.show();
		} else {
			  badge.hide();
		}
		Userinfo();
		loaduserMenu();
	}

	private void Userinfo(){
		staff_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		int m_userid = staff_info.getInt("userId", 0);
		// Zero marks a logged-out user; any other id shows the balance labels and hides the login
		// button.
		if(m_userid != 0){
			loging_bt.setVisibility(View.INVISIBLE);
			DecimalFormat df = new DecimalFormat("0.00");
			staff_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
			money = staff_info.getFloat("account", 0);
			deposit = staff_info.getFloat("deposit", 0);
			// Negative amounts display as 0.00. For example, money 12.5 with deposit 0 fails the
			// first three tests and reaches the last branch, giving "余额：12.50元" and "押金：0.00元".
			// Money 5 with deposit 99 takes the second branch and sets Isdeposit.
			if(money <= 0 && deposit <= 0) {
				account = "余额：0.00元";
				Deposit = "押金：0.00元";
			} else if (money >= 0 && deposit > 0) {
				Isdeposit = true;
				loging_bt.setClickable(false);
				account = "余额：" + df.format(money) + "元";
				Deposit = "押金：" + df.format(deposit)+ "元";
			} else if (money <= 0 && deposit >= 0) {
				account = "余额：0.00元";
				Isdeposit = true;
				loging_bt.setClickable(false);
				Deposit = "押金：" + df.format(deposit)+ "元";
			} else if (money >= 0 && deposit <= 0) {
				account = "余额：" + df.format(money)+ "元";
				Deposit = "押金：0.00元";
			}
			// Keeps characters 0–2 and from index 7 onward, with "****" in between, so an
			// 11-character number shows its first three and last four. The code needs at least
			// seven characters, or substring throws.
			String tel = staff_info.getString("mobile", "");
			// 隐藏手机号中间四位
			tel = tel.substring(0, tel.length() - tel.substring(3).length())+ "****"+ tel.substring(7);
			user_name.setText("账号：" + tel);
			
		} else {
			// Logged-out labels, with the login button shown and made clickable again.
			account = "我的余额";
			Deposit = "押金";
			user_name.setText(R.string.login_beform);
			loging_bt.setVisibility(View.VISIBLE);
			loging_bt.setText("立即登陆");  
			loging_bt.setClickable(true);
		}
	}
	
	/**
	 * Rebuilds the list and adapter on every call, with keys "1.1" balance, "1.2" deposit and
	 * "1.3" recharge.
	 */
	private void loaduserMenu() {
		userlist = new ArrayList<UserCenterAdapterBean>();
		userlist.add(new UserCenterAdapterBean("1.1", account, getResources().getDrawable(R.drawable.pic_money)));
		userlist.add(new UserCenterAdapterBean("1.2", Deposit, getResources().getDrawable(R.drawable.pic_discount)));
		userlist.add(new UserCenterAdapterBean("1.3", "充值", getResources().getDrawable(R.drawable.btn_chong)));
		
		//---实例化自定义Adapter---//
		useradapter = new UserCenterAdapter(getActivity().getApplicationContext(),userlist);
		user_gridView.setAdapter(useradapter); //设置适配器
		user_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String menuKey_str = userlist.get(position).getMenuKey();
				useradapter.notifyDataSetChanged();
				
				if ("1.1".equals(menuKey_str)) {
					
				}
				
				// A logged-out user gets the login prompt. A logged-in user with a deposit gets
				// nothing, and anyone else opens the deposit top-up screen.
				if("1.2".equals(menuKey_str)) {
					staff_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
					String userid = Integer.toString(staff_info.getInt("userId", 0));
					if (userid.equals("0") || Isdeposit) {
						if(userid.equals("0")) {
							LoginDialog("您还未登录，请先登录!", "", "登录");
						}
					} else { 
						Intent intent_coupon = new Intent(getActivity().getApplicationContext(),DepositTopActivity.class);
						startActivity(intent_coupon);
					}
				}
				// The recharge screen opens only for a logged-in user.
				if ("1.3".equals(menuKey_str)) {
					staff_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
					String userid = Integer.toString(staff_info.getInt("userId", 0));
					if (!userid.equals("0")) {
						Intent intent_top = new Intent(getActivity().getApplicationContext(),TopActivity.class);
						startActivity(intent_top);
					} else {
						LoginDialog("您还未登录，请先登录!", "", "登录");
					}
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		staff_info = getActivity().getSharedPreferences("staff_info", Context.MODE_PRIVATE);
		// The id is turned into a string, so every login check below compares it with "0".
		String useid = Integer.toString(staff_info.getInt("userId", 0));
		
		switch (v.getId()) {
		case R.id.top_record: //充值记录
			if(!useid.equals("0")) {
				Intent intent_toprecord = new Intent(getActivity(),TopRecordActivity.class);
				startActivity(intent_toprecord);
			}else {
				LoginDialog("您还未登录，请先登录!", "", "登录");
			}
			break;
		case R.id.info_bt:
			// 跳转到消息列表界面
			Intent intent  = new Intent(getActivity(), PushInfoListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.my_record: // 历史围栏记录 
			if(!useid.equals("0")) {
				Intent intent_record = new Intent(getActivity(),MyRecordListActivity.class);
				startActivity(intent_record);
			}else {
				LoginDialog("您还未登录，请先登录!", "", "登录");
			}
			break;
		case R.id.edition: //版本更新 
			// The dialog stays up until the update SDK reports completion through
			// MyUICheckUpdateCallback.
			dialog.show();
			BDAutoUpdateSDK.uiUpdateAction(getActivity(), new MyUICheckUpdateCallback());
			break;
		case R.id.feedback: //意见反馈
			if(!useid.equals("0")) {
				Intent intent_feed = new Intent(getActivity(),FeedBackActivity.class);
				startActivity(intent_feed);
			}else {
				LoginDialog("您还未登录，请先登录!", "", "登录");
			}
			break;
		case R.id.setting: //设置
			if(!useid.equals("0")) {
				Intent intent_set = new Intent(getActivity(),SettingActivity.class);
				startActivity(intent_set);
			}else {
				LoginDialog("您还未登录，请先登录!", "", "登录");
			}
			break;
		// The about screen is the only menu row here that needs no login check.
		case R.id.pelvora_info: // 关于信息
			Intent intent_feed = new Intent(getActivity(), PelvoRaInfoActivity.class);
			startActivity(intent_feed);
			break;
		case R.id.change_accounts: // 重新登用户
			if(!useid.equals("0")) {
				AccountsDialog("是否注销账号？", "", "注销");
			}else {
				LoginDialog("您还未登录，请先登录!", "", "登录");
			}
			break;
		
		case R.id.loging_bt:
			// 跳转到登陆界面
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注销点击事件
	 */
	public void AccountsDialog(String str, String counter,
			final String true_false) {
		// str fills the main text, counter the line below it and true_false the confirm button
		// label. Cancel just closes the dialog.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		TextView show_below_text = (TextView) view
				.findViewById(R.id.show_below_text);
		show_btn_text.setText(str);
		show_below_text.setText(counter);
		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(true_false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//清除用户id值
								SharedPreferences.Editor editor = staff_info.edit();
								// Writing 0 is what every login check in this fragment reads as
								// logged out.
								editor.putInt("userId", 0);
								// commit writes synchronously, so the cleared id is stored before
								// LoginActivity starts.
								editor.commit();
								//跳到登陆界面
								Intent intent_ok = new Intent(getActivity()
										.getApplicationContext(),
										LoginActivity.class);
								startActivity(intent_ok);
							}
						}).setNegativeButton("取消", null)
				.show();
	}
	
	/**
	 * 登陆点击事件
	 */
	public void LoginDialog(String str, String counter,
			final String true_false) {
		// Same layout and arguments as AccountsDialog, but the confirm button only opens the login
		// screen.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.confirm_dialog_widget, null);
		TextView show_btn_text = (TextView) view
				.findViewById(R.id.show_btn_text);
		TextView show_below_text = (TextView) view
				.findViewById(R.id.show_below_text);
		show_btn_text.setText(str);
		show_below_text.setText(counter);
		new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(true_false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//跳到登陆界面
								Intent intent_ok = new Intent(getActivity()
										.getApplicationContext(),
										LoginActivity.class);
								startActivity(intent_ok);
							}
						}).setNegativeButton("取消", null)
				.show();
	}
	
	// 获取版本更新数据
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		/**
		 * Dismisses the dialog opened by the version-update click once the SDK check finishes.
		 */
		@Override
		public void onCheckComplete() {
			dialog.dismiss();
		}
	}
	
}
