package com.MeltaRa.BarcodeScanner;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

/**
 * Turns the camera preview so it shows upright whatever the rotation of the display.
 * Needs API 9 (Camera.CameraInfo); on older platforms there is no controller.
 */
public class CameraOrientationController {

	public static CameraOrientationController newInstance() {
		if (Build.VERSION.SDK_INT < 9) {
			return null;
		}
		return new CameraOrientationController();
	}

	private CameraOrientationController() {
	}

	public void setCameraDisplayOrientation(Activity activity, Camera camera) {
		// Camera.open() opens the first back-facing camera.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				break;
			}
		}

		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// the front camera preview is mirrored
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
