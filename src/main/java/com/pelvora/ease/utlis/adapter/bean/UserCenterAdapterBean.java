package com.pelvora.ease.utlis.adapter.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 我的菜单JavaBean
 * 
 * */
public class UserCenterAdapterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String account;
	private String menuKey;
	private Drawable menuPic;

	/**
	 * Argument order is key, account, picture. Key and picture go through their setters, but
	 * account is assigned directly, so an override of setAccount does not run at construction.
	 */
	public UserCenterAdapterBean(String key, String act, Drawable pic) {
		setMenuKey(key);
		account = act;
		setMenuPic(pic);

	}

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param act
	 *            the account to set
	 */
	public void setAccount(String act) {
		account = act;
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

}
