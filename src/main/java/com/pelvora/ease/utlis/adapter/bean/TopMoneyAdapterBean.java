package com.pelvora.ease.utlis.adapter.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 我的菜单JavaBean
 * 
 * */
public class TopMoneyAdapterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String Coupou;
	private String Topnum;
	private String menuKey;
	private Drawable menuPic;

	/**
	 * Argument order is key, coupon, top number, picture. The fields are assigned in a different
	 * order, which changes nothing.
	 */
	public TopMoneyAdapterBean(String key, String coupou, String topnum, Drawable pic) {
		menuKey = key;
		Topnum = topnum;
		Coupou = coupou;
		// The picture goes through the setter, so an override of setMenuPic also runs during
		// construction.
		setMenuPic(pic);

	}

	/**
	 * @return the menuKey
	 */
	public String getMenuKey() {
		return menuKey;
	}

	/**
	 * @param menuKey
	 *            the menuKey to set
	 */
	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	/**
	 * @return the topnum
	 */
	public String getTopnum() {
		return Topnum;
	}

	/**
	 * @param topnum
	 *            the topnum to set
	 */
	public void setTopnum(String topnum) {
		this.Topnum = topnum;
	}

	/**
	 * @return the menuPic
	 */
	public Drawable getMenuPic() {
		return menuPic;
	}

	/**
	 * @param menuPic
	 *            the menuPic to set
	 */
	public void setMenuPic(Drawable menuPic) {
		this.menuPic = menuPic;
	}

	/**
	 * @return the coupou
	 */
	public String getCoupou() {
		return Coupou;
	}

	/**
	 * @param coupou the coupou to set
	 */
	public void setCoupou(String coupou) {
		Coupou = coupou;
	}

}
