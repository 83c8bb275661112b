/*
 * Ties the camera's lifetime to both the surface and the activity. startCamera runs from onResume
 * and surfaceCreated and opens the camera only when the holder is set, permission is granted and
 * no camera is held, so whichever of these comes last opens it. stopCamera runs from onPause and
 * surfaceDestroyed and does nothing when no camera is held. Each preview frame is tried as a QR
 * code until one decodes, which ends the activity.
 */
package com.letv.router.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.letv.router.R;
import com.letv.router.cache.RouterLog;

/**
 * Scans a QR code from the camera preview and returns its text as the "result" extra with
 * RESULT_OK. Back returns RESULT_CANCELED.
 */
public class BarcodeCaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = "BarcodeCaptureActivity";
	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceHolder holder;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is fixed, matching the 90-degree display rotation set on the camera.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_barcode_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		if (!hasCameraPermission()) {
			// No permission result handler is overridden here; startCamera checks the grant
			// itself.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	/** Also runs after the permission request closes. */
	@Override
	protected void onResume() {
		super.onResume();
		startCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder first keeps a later onResume from opening the camera onto a
		// destroyed surface.
		this.holder = null;
		stopCamera();
	}

	@Override
	protected void onPause() {
		stopCamera();
		super.onPause();
	}

	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}

	/** Starts the preview once the surface exists and the camera may be used. */
	private void startCamera() {
		// Returning early avoids a second Camera.open while one is held and waits for both the
		// surface and the grant.
		if (camera != null || holder == null || !hasCameraPermission()) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			RouterLog.warn(TAG, "camera not available", e);
			// Releases a camera that opened but failed in a later step, so the next start can try
			// again.
			stopCamera();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			// The callback is removed before release so that no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Frames come in the default NV21 format, whose first width x height bytes are the luminance. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Reading the parameters on each frame gives the preview size that the luminance source
		// needs.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The crop is the whole frame, unmirrored; HybridBinarizer thresholds it for
			// QRCodeReader, and a frame without a readable code throws ReaderException.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false)))).getText();
			RouterLog.debug(TAG, "decoded a QR code");
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			// Once finished, onPause stops the camera and removes this callback.
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		}
	}
}
