/*
 * Scans codes with the camera. The camera is opened in onCreate with this activity as its preview
 * callback, and the preview starts once the SurfaceView's surface exists. Each preview frame is
 * read as a luminance plane of the full preview size and decoded with MultiFormatReader. The first
 * frame that decodes sets RESULT_OK with the text under extra "result" and finishes the activity,
 * and frames without a code are dropped. The single camera field is shared by every callback and
 * released in onDestroy.
 */
package com.talnotec.pinduiwapp.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：解码相机预览帧，把扫到的文字作为结果（extra "result"）返回
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
		camera = Camera.open();
		camera.setPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// 这一帧里没有码，等下一帧
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is detached before release so frames stop reaching onPreviewFrame.
		camera.setPreviewCallback(null);
		camera.release();
		super.onDestroy();
	}
}
