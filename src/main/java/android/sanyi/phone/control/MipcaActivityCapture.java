/*
 * Scans a QR code from the camera preview and hands its text back to the caller. onResume opens
 * the camera only while the camera permission is held. Preview needs both the camera and the
 * surface holder, so whichever of onResume and surfaceCreated comes second starts it. Each preview
 * frame goes to onPreviewFrame, which passes its luminance plane to the QR reader; the first frame
 * that decodes sets the result and finishes, and frames without a code are dropped. onPause clears
 * the callback and releases the camera, so the next onResume opens it again.
 */
package android.sanyi.phone.control;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hl.util.Log;

import java.io.IOException;

/**
 * 二维码扫描：相机预览帧交给 zxing 解码，解出的文字以 "result" 返回，结果码 RESULT_OK。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;

	/**
	 * One reader is kept for all frames rather than built per frame.
	 */
	private final QRCodeReader mReader = new QRCodeReader();
	/**
	 * Set while the preview surface exists and null after it is destroyed; startPreview needs it.
	 */
	private SurfaceHolder mHolder;
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 授权后重新回到 onResume 打开相机
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			if (mHolder != null) {
				startPreview();
			}
		} catch (RuntimeException e) {
			// 相机不可用
			Log.e(TAG, "open camera failed", e);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Empty results mean the request was cancelled; either that or a denial closes the scanner
		// without a result.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// The callback is cleared before release so that no frame arrives for a released
			// camera; setting mCamera to null tells surfaceCreated the camera is closed.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			// An IOException here is only logged, and the scanner stays open without a preview.
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "start preview failed", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame size comes from the camera's current parameters, so the luminance source
		// always matches the buffer it is given.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// 预览帧为 NV21，前 width*height 字节是亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			// The caller reads the decoded text under the key "result".
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，等下一帧
		}
	}
}
