/*
 * Runs an Android camera preview for barcode decoding. The camera is opened on a background thread
 * and bound to the preview surface once that surface exists. The preview size and scene mode are
 * tuned, frames go to a PreviewDecodeManager, and a Handler drives a repeating autofocus loop.
 * startCameraPreview, stopCameraPreview and the surface callbacks share mRunning, mPreviewing and
 * mSurfaceHolder, so a start requested before the surface is ready happens later in
 * surfaceChanged. Failures go to the optional OnCameraFailureListener, and mFailureEventHandled
 * keeps one failed open from being reported twice.
 */
package com.MeltaRa.BarcodeScanner;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.util.List;

public class SLCameraManager implements SurfaceHolder.Callback, Runnable
{
    private Activity mHostActivity;
    private Camera mCameraDevice;
    private Thread mCameraOpenThread;
    private SurfaceHolder mSurfaceHolder;
    private CameraOrientationController mCameraOrientationController;
    private PreviewDecodeManager mPreviewDecodeHandler;
    private OnCameraFailureListener mFailureListener;

    private boolean mPreviewing = false;
	/**
	 * Set when a caller asks for the preview and cleared by stopCameraPreview; surfaceChanged
	 * starts or restarts the preview only while it is set.
	 */
	private boolean mRunning = false;
	/**
	 * Set by run() after it has already notified the listener of an open failure, so
	 * startCameraPreview skips its own report once and then clears the flag.
	 */
	private boolean mFailureEventHandled = false;

    /**
     * The Handler binds to the looper of the thread that constructs this manager, so the autofocus
     * messages and their restarts run on that thread.
     */
    CameraHandler mHandler = new CameraHandler();

    private static final int FOCUS_DELAY_START = 0; // no delay on first autoFocus
    private static final int FOCUS_DELAY = 1000; // 1 sec delay between s. autoFocus

    private static final int MSG_START_FOCUS = 101;

    public interface OnCameraFailureListener
    {
        void onCameraFailure();
    }

    /**
     * Throws NullPointerException when the activity or the preview view is null, and registers
     * this object for the view's surface callbacks, so no preview starts until surfaceChanged
     * supplies a holder.
     */
    public SLCameraManager(Activity hostActivity, VideoPreview videoPreview, boolean r_variantRdd, PreviewDecodeManager.OnDecodeListener decodeListener)
    {
        if(hostActivity == null || videoPreview == null)
        {
            throw new NullPointerException();
        }

        mHostActivity = hostActivity;
        mPreviewDecodeHandler = new PreviewDecodeManager(mHostActivity, r_variantRdd, decodeListener);

        videoPreview.setWillNotDraw(false);

        SurfaceHolder holder = videoPreview.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces are the type older Android versions require for a camera preview
        // display.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The controller may be null, which every use checks and which
        // canConfigureCameraOrientation reports.
        mCameraOrientationController = CameraOrientationController.newInstance();
    }

    public void setOnCameraFailureListener(OnCameraFailureListener listener)
    {
        mFailureListener = listener;
    }

    /**
     * The thread is stored so startCameraPreview can join it and read the outcome from
     * mCameraDevice.
     */
    public void openCameraInNewTread()
    {
        mCameraOpenThread = new Thread(this);
        mCameraOpenThread.start();
    }

    public void run()
    {
        // Locks the same monitor as the release loop in stopCameraPreview, so an open and a
        // release never overlap.
        synchronized(this)
        {
            if(mCameraDevice == null)
            {
                try
                {
                    mCameraDevice = Camera.open();
                }
                catch(Exception ex)
                {
                    // A failed open leaves the device null, which startCameraPreview treats as
                    // failure after the join.
                    mCameraDevice = null;

                    if(mFailureListener != null)
                    {
                        mFailureListener.onCameraFailure();
                        mFailureEventHandled = true;
                    }
                }
            }
        }
    }

    /**
     * Returns false without a surface but still leaves mRunning set, so the next surfaceChanged
     * calls this method again. Returns true only when the preview actually started.
     */
    public boolean startCameraPreview()
    {
        mRunning = true;

        if(mSurfaceHolder == null)
        {
            return false;
        }

        // open the camera in another thread unless it is already open or opening
        if(mCameraDevice == null && mCameraOpenThread == null)
        {
            openCameraInNewTread();
        }

        // wait for camera initialization to finish
        try
        {
            // Waits until the open thread has finished, so mCameraDevice below reflects its result.
            if(mCameraOpenThread != null)
                mCameraOpenThread.join();
        }
        catch(InterruptedException ex) { }
        // Clearing the thread lets a later call open the camera again after stopCameraPreview has
        // released it.
        mCameraOpenThread = null;

        // if we have failed to acquire the camera - fail
        if(mCameraDevice == null)
        {
            if(mFailureListener != null)
            {
                // If run() already reported the failure, the listener is not called again; the
                // flag is reset so the next failure is reported.
                if (mFailureEventHandled == false)
                    mFailureListener.onCameraFailure();
                else
                    mFailureEventHandled = false;
            }

            return false;
        }

        // if previewing stop preview
        if(mPreviewing)
        {
            // An active preview is stopped before the surface is rebound and the parameters are
            // changed.
            stopPreview();
        }

        // if failed to set the preview display then stop and exit
        try
        {
            mCameraDevice.setPreviewDisplay(mSurfaceHolder);
        }
        catch(Throwable ex)
        {
            stopCameraPreview();

            if(mFailureListener != null)
            {
                mFailureListener.onCameraFailure();
            }

            return false;
        }

        // initialize camera parameters
        try
        {
            // retrieve the maximum screen dimension from the entire screen
            DisplayMetrics metrics = new DisplayMetrics();
            mHostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, a 480x800 screen gives screen_max 800.
            int screen_max = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

            Parameters cameraParameters = mCameraDevice.getParameters();

            // determine the boolean value indicating whether to use high resolution
            boolean use_high_res = Math.abs(screen_max - cameraParameters.getPreviewSize().width) > 120;


            Class class_parameters = cameraParameters.getClass();

            // pick the first supported preview size at least as wide as the screen
            if(use_high_res)
            {
                // getMethod throws NoSuchMethodException when the method is absent, so failures of
                // these reflective calls land in the catch below and the defaults are kept.
                Method method = class_parameters.getMethod("getSupportedPreviewSizes");

                if(method != null)
                {
                    List<Size> sizes = (List<Size>)method.invoke(cameraParameters, (Object[])null);

                    if(sizes.size() >= 2)
                    {
                        // determines whether getSupportedPreviewSizes returns a list sorted by ascending Width or descending
                        boolean ascending = sizes.get(0).width < sizes.get(1).width ? true : sizes.get(0).height < sizes.get(1).height;

                        if(ascending)
                        {
                            // Both loops pick the narrowest supported size at least screen_max
                            // wide. If none is wide enough, the preview size stays unchanged.
                            for(int i = 0; i < sizes.size(); i++)
                            {
                                Size size = sizes.get(i);
                                if(size.width >= screen_max)
                                {
                                    cameraParameters.setPreviewSize(size.width, size.height);
                                    mCameraDevice.setParameters(cameraParameters);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            for(int i = sizes.size() - 1; i >= 0; i--)
                            {
                                Size size = sizes.get(i);
                                if(size.width >= screen_max)
                                {
                                    cameraParameters.setPreviewSize(size.width, size.height);
                                    mCameraDevice.setParameters(cameraParameters);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // use scene mode barcode, if available

            Method method = class_parameters.getMethod("getSupportedSceneModes");
            if(method != null)
            {
                List<?> scene_modes = (List<?>)method.invoke(cameraParameters, (Object[])null);

                // A null list from the camera makes size() throw, which the catch absorbs.
                for(int i = 0; i < scene_modes.size(); i++)
                {
                    String scene_mode = (String)scene_modes.get(i);

                    if(scene_mode.equals(Camera.Parameters.SCENE_MODE_BARCODE) == true)
                    {
                        method = class_parameters.getMethod("setSceneMode", String.class);
                        if(method != null)
                        {
                            method.invoke(cameraParameters, scene_mode);
                            mCameraDevice.setParameters(cameraParameters);
                        }
                        break;
                    }
                }
            }
        }
        // on any exception the default camera parameters are kept
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // register the preview buffer and then start the preview
        mPreviewDecodeHandler.refreshPreviewSize(mCameraDevice);

        return startPreview();
    }

    /**
     * Installs the frame callback, applies the display orientation when a controller exists, and
     * starts the preview. Any throwable releases the camera completely and notifies the listener.
     */
    private boolean startPreview()
    {
        // if failed to start the preview then stop and exit
        try
        {
            mCameraDevice.setPreviewCallback(mPreviewDecodeHandler);

            if(mCameraOrientationController != null)
            {
            	mCameraOrientationController.setCameraDisplayOrientation(mHostActivity, mCameraDevice);
            }

            mCameraDevice.startPreview();
        }
        catch(Throwable ex)
        {
            stopCameraPreview();

            if(mFailureListener != null)
            {
                mFailureListener.onCameraFailure();
            }

            return false;
        }

        mPreviewing = true;

        // start decoding and autofocus
        mPreviewDecodeHandler.startDecodingThread();
        // Frames are marked as unfocused before the first autofocus, which is scheduled with no
        // delay.
        mPreviewDecodeHandler.notifyCameraFocus(false);
        startFocus(FOCUS_DELAY_START);

        return true;
    }

    /**
     * Halts decoding and the preview but keeps the camera open. Clearing the callback stops
     * further frames from reaching the decoder.
     */
    private void stopPreview()
    {
        // stop the decoding thread
        mPreviewDecodeHandler.stopDecodingThread();

        // stop the camera preview
        if(mCameraDevice != null && mPreviewing == true)
        {
            mCameraDevice.stopPreview();
            mCameraDevice.setPreviewCallback(null);
        }

        mPreviewing = false;
    }

    // SHUTDOWN CAMERA

    public void stopCameraPreview()
    {
    	// Clearing mRunning first stops a later surfaceChanged from restarting the preview.
    	mRunning = false;
    	
    	stopPreview();

        synchronized(this)
        {
            // try to release the camera device up to 10 times
            for(int i = 0; i < 10; i++)
            {
                try
                {
                    if(mCameraDevice != null)
                        mCameraDevice.release();
                    mCameraDevice = null;
                    break;
                }
                catch(Exception ex)
                {
                    // if we cannot close the camera device, finish the activity
                    if(i == 9)
                    {
                        mHostActivity.finish();
                    }
                }
            }
        }
    }

    // AUTOFOCUS LOGIC

    private class CameraHandler extends Handler
    {
        /**
         * Each focus cycle marks frames as unfocused, requests autofocus, marks them focused on
         * success, and schedules the next cycle 1000 ms later. The loop ends once the preview
         * stops, because the guard fails and nothing is rescheduled.
         */
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_START_FOCUS:
                    if(mCameraDevice != null && mPreviewing == true)
                    {
                        try
                        {
                            mPreviewDecodeHandler.notifyCameraFocus(false);
                            mCameraDevice.autoFocus(new AutoFocusCallback()
                            {
                                public void onAutoFocus(boolean success, Camera camera)
                                {
                                    if(success == true)
                                        mPreviewDecodeHandler.notifyCameraFocus(true);
                                    startFocus(FOCUS_DELAY);
                                }
                            });
                        }
                        catch(Exception ex)
                        {
                            // If autoFocus throws, the loop is kept alive by retrying after the
                            // normal delay.
                            startFocus(FOCUS_DELAY);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Pending focus messages are removed first, so at most one cycle is ever queued.
     */
    private void startFocus(int delay)
    {
        mHandler.removeMessages(MSG_START_FOCUS);
        mHandler.sendEmptyMessageDelayed(MSG_START_FOCUS, delay);
    }

    public PreviewDecodeManager getPreviewDecodeHandler()
    {
        return mPreviewDecodeHandler;
    }
    
    public boolean canConfigureCameraOrientation()
    {
    	return mCameraOrientationController != null;
    }

    public void surfaceCreated(SurfaceHolder holder) { }

    /**
     * A surface change with an active request either starts the preview or restarts it, so the new
     * surface takes effect.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if(holder.getSurface() == null)
            return;

        mSurfaceHolder = holder;

        if(mRunning)
		{
			if(!mPreviewing)
			{
				startCameraPreview();
			}
			else
			{
				stopPreview();
				startPreview();
			}
		}
    }

    /**
     * Only the preview stops; the camera and mRunning are kept, so a new surface resumes through
     * surfaceChanged.
     */
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        stopPreview();
        mSurfaceHolder = null;
    }

}
