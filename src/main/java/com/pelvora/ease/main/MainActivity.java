/*
 * Hosts three tabs (map, car rental, user center) in one container and starts on the map. Each
 * time a radio button is checked, the shown fragment is replaced with a fresh instance. The
 * current fragment is kept in a field so the back key is offered to the map or rental page first.
 * For the user center, or for any other key, the activity's default handling runs.
 */
package com.pelvora.ease.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.pelvora.ease.R;
import com.pelvora.ease.map.MapFragment;
import com.pelvora.ease.rentcar.RentCarFragment;
import com.pelvora.ease.usercenter.UserCenterFragment;

/**
 * 主界面：地图、租车、用户中心三个标签。
 */
public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Set by showFragment on every switch and read only by onKeyDown.
	 */
	private Fragment fragment; // 当前显示的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(this);
		showFragment(new MapFragment()); // 默认显示地图
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_map:
			showFragment(new MapFragment());
			break;
		case R.id.rb_car:
			showFragment(new RentCarFragment());
			break;
		case R.id.rb_usercenter:
			showFragment(new UserCenterFragment());
			break;
		default:
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		this.fragment = fragment;
		// A new instance is passed on each switch, so returning to a tab starts that page from
		// scratch.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_main_container, fragment).commit();
	}

	/**
	 * 后退键交给当前页面处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment instanceof MapFragment) {
				// Whatever the map or rental page returns is used as the result. The superclass
				// handler runs only when neither of those pages is showing.
				return ((MapFragment) fragment).onKeyDown(keyCode, event);
			}
			if (fragment instanceof RentCarFragment) {
				return ((RentCarFragment) fragment).onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
