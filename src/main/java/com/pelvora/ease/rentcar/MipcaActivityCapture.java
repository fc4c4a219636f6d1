/*
 * Shows the camera preview on a SurfaceView and tries to decode each preview frame as a QR code.
 * The first decoded text is saved in staff_info, both as plain text and as Base64, and then
 * StartRentActivity replaces this screen. The camera is opened in onResume and released in
 * onPause. surfaceCreated attaches the preview when the surface appears after the camera was
 * opened.
 */
package com.pelvora.ease.rentcar;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvora.ease.R;
import com.pelvora.ease.utlis.global.BaseActivity;
import com.pelvora.ease.utlis.global.TitleViewBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 扫描车桩二维码：识别后保存内容，进入开始租车界面
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private static final String TAG = MipcaActivityCapture.class.getSimpleName();
	private SurfaceHolder holder;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Set once a code is read. Frames that arrive before the camera is released are then ignored,
	 * so the result is saved and the next screen is opened only once.
	 */
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TitleViewBack titleViewBack = (TitleViewBack) findViewById(R.id.TitleViewBack);
		ImageButton title_btn_back = (ImageButton) findViewById(R.id.title_btn_back);
		titleViewBack.setTitle("扫码租车");
		titleViewBack.setRightVisible();
		title_btn_back.setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If open throws, camera stays null, the error dialog is shown and onPause skips the
			// release.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "camera: " + e);
			confirmErrorDialog("无法打开相机");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no further frame reaches
			// this activity afterwards.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 逐帧识别预览画面（NV21，前 width*height 字节为亮度）
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// Uses the preview size to read only the luminance plane. For example, at 640x480 the
		// first 307200 bytes of the frame are used.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			// HybridBinarizer turns the luminance into black and white. decode throws
			// ReaderException when no QR code is found, and the catch simply waits for the next
			// frame.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			decoded = true;
			// The Base64 value is built from the UTF-8 bytes with NO_WRAP, so it contains no line
			// breaks. For example, the text "ab" is stored as "YWI=".
			staff_info.edit().putString("result_num", text)
					.putString("result_base64", Base64.encodeToString(
							text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
					.commit();
			startActivity(new Intent(this, StartRentActivity.class));
			finish();
		} catch (ReaderException e) {
			// 没有识别到二维码，继续扫描
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the preview only if onResume has already opened the camera; otherwise onResume
		// attaches it itself.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(TAG, "preview: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_back) {
			finish();
		}
	}
}
