/*
 * Wraps a single untitled Dialog that shows loading_progress. show and dismiss act on that same
 * dialog, and touches outside it do not close it.
 */
package com.pelvora.ease.utlis.global;

import android.app.Dialog;
import android.content.Context;

import com.pelvora.ease.R;

/**
 * 等待对话框。
 */
public class MyprogressDialogWidget {

	private Dialog dialog;

	public MyprogressDialogWidget(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.loading_progress);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
