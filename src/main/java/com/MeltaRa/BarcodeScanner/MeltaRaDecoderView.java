/*
 * Runs a camera barcode scanner inside a layout that stacks a camera preview surface under a black
 * standby overlay. The camera manager owns the preview and the decode handler, which calls
 * onDecode with each result: a decoded barcode is sent to a resolver URL at once, or first shown
 * in a confirm dialog. The network client answers through MyNetworkHandler, which fills in the
 * DecodeResult before passing it to the listener. Null decodes drive two idle timers, one for the
 * help toast and one for standby, and all UI work is posted to DecoderHandler. The host's resume
 * and pause start and release the preview, network, scan sound and location.
 */
package com.MeltaRa.BarcodeScanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MeltaRa.R;
import com.MeltaRa.coresdk.SDKManager;
import com.MeltaRa.language.LanguageManager;
import com.MeltaRa.network.NetworkClient;

import java.io.InputStream;

/**
 * Public implementation of MeltaRaCoreView
 */
public class MeltaRaDecoderView extends RelativeLayout implements View.OnTouchListener, PreviewDecodeManager.OnDecodeListener
{
	public interface OnLocationFailureListener
	{
		public void onLocationFailure();
	}
	
	private class MyNetworkHandler implements NetworkClient.NetworkResponseHandler
	{
		@Override
		public void handleNetworkFailure()
		{
			// A failed request yields status code 3. SDK mode blanks the value and type, while app
			// mode reports the last decoded or typed barcode.
			DecodeResult result = new DecodeResult();
			if(!mIsSDKMode)
			{
				result.setBarcodeValue(mCurrentBarcode);
				result.setBarcodeType(mCurrentBarcodeType);
			}
			else
			{
				result.setBarcodeValue("");
				result.setBarcodeType("");
			}
			result.setStatusCode(3);
			
			mListener.onDecodeResultReturn(result);
		}

		@Override
		public void handleNetworkSuccess(InputStream input)
		{
			DecodeResult result = mDecodeResultParser.parseDecodeResult(input);
			// In SDK mode any non-zero status blanks the value and type. Otherwise missing fields
			// are filled: the value falls back to mCurrentBarcode, and the type becomes "Unknown"
			// in SDK mode or mCurrentBarcodeType in app mode.
			if(mIsSDKMode && result.getStatusCode() != 0)
			{
				// set data to empty
				if(mIsSDKMode)
				{
					result.setBarcodeValue("");
					result.setBarcodeType("");
				}
			}
			else
			{
				if(result.getBarcodeValue() == null)
					result.setBarcodeValue(mCurrentBarcode);
				if(result.getBarcodeType() == null)
					if(mIsSDKMode)
					{
						result.setBarcodeType("Unknown");
					}
					else
						result.setBarcodeType(mCurrentBarcodeType);
			}
			
			mListener.onDecodeResultReturn(result);
		}
		
	}
		
	/**
	 * Built in init with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that created the view; onDecode posts here instead of touching widgets itself.
	 */
	private class DecoderHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_SHOW_HELP_TOAST:
				// Resetting this time makes onDecode wait another mHelpTimeLimit before it asks
				// for the toast again.
				mHelpDisplayedTime = System.currentTimeMillis();
				Toast.makeText(mHostActivity, getStringResource(R.string.msg_scanner_help, "Center code within viewfinder to scan"), Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_BARCODE_PROMT:
				displayBarcodePrompt();
				break;
			case MSG_DISMISS_BARCODE_PROMPT:
				removeBarcoePrompt();
				break;
			case MSG_ENTER_STANDBY:
				{
					// Standby covers the preview with the opaque frame and stops the camera and
					// location updates; touching the frame calls restoreFromStandby to undo this.
					mStandbyFrame.setVisibility(View.VISIBLE);  
					mStandbyText.setText(getStringResource(R.string.msg_camera_standby, "Camera On Stand-by")+"\n"+getStringResource(R.string.msg_camera_tap_continue, "Press any key to continue"));
					mCameraManager.stopCameraPreview();
					if(mSLLocationManager!=null)
						mSLLocationManager.stop();
				}
				break;
			}
		}
	}

	/**
	 * Only the distinct values matter; they select the branch in DecoderHandler.handleMessage.
	 */
	private static final int MSG_SHOW_HELP_TOAST = 0xC9;	//201
	private static final int MSG_SHOW_BARCODE_PROMT = 0xCA;	//202
	private static final int MSG_DISMISS_BARCODE_PROMPT = 0xCB;	//203
	private static final int MSG_ENTER_STANDBY = 0xCC;		//204
	
	private Activity mHostActivity;	
	private VideoPreview mCameraPreview;
	private PreviewDecodeManager mPreviewDecodeHandler;
	private DecodeResponseParser mDecodeResultParser;
	private SLCameraManager mCameraManager;
	private DecoderViewListener mListener;
	private AlertDialog mBarcodePromptDialog;	
	private MediaPlayer mScanSound;
	private NetworkClient mNetworkClient;
	private DecoderHandler mHandler;
	
	/**
	 * Set by onDecode for camera scans and by getResolverUrl for typed input; read by the prompt
	 * dialog and the network handler as fallbacks.
	 */
	private String mCurrentBarcode;
	private String mCurrentBarcodeType;
	
	private FrameLayout mStandbyFrame;
	private TextView mStandbyText;
	private boolean mIsSDKMode;
	private boolean mAudioOn;
	
	private OnLocationFailureListener mLocationFailureListener;
	private LanguageManager mLanguagemanager;
	private boolean mLocationGrabbingEnabled = false;
	private SLLocationManager mSLLocationManager;
	private long mHelpDisplayedTime;
	/**
	 * Idle limits in milliseconds: 30 s for the help toast and 60 s for standby. The SDK
	 * constructor sets the standby limit to -1, and onDecode only checks it when it is above zero,
	 * so standby is off in SDK mode.
	 */
	private int mHelpTimeLimit = 30000;
	private long mStandbyTime;
	private int mStandByTimeLimit = 60000;
	private Resources mResource;
	
	private String mEnterpriseId;
	/**
	 * Ctor
	 * @param activity
	 * @param listener
	 */
	protected MeltaRaDecoderView(Activity activity, DecoderViewListener listener)
	{
		super(activity);
		mIsSDKMode = false;
		mAudioOn = true;
		init(activity, listener);
	}
	
	/**
	 * Ctor for SDK
	 * @param activity
	 * @param appId
	 * @param listener
	 * @throws NullPointerException
	 */
	public MeltaRaDecoderView(Activity activity, String appId, DecoderViewListener listener) throws NullPointerException
	{
		super(activity);
		// The app id is appended to every resolver URL in SDK mode, so a null one is rejected
		// before any setup.
		if(appId == null)
			throw new NullPointerException();
		mEnterpriseId = appId;
		mIsSDKMode = true;
		mAudioOn = false;
		init(activity, listener);
		
		// Must follow init, which creates mCameraPreview.
		mCameraPreview.setShowOverlay(false);
		mStandByTimeLimit = -1;
	}

	private void init(Activity activity, DecoderViewListener listener)
	{
		// The listener receives every decode result and camera failure, so null is refused.
		if(listener == null)
			throw new NullPointerException();
		
		mHostActivity = activity;
		mListener = listener;
		
		// initialize this view
		setLayoutHeightWidth(this, LayoutParams.FILL_PARENT);

		// create surface view for displaying preview
		mCameraPreview = new VideoPreview(mHostActivity, true);
		setLayoutHeightWidth(mCameraPreview, LayoutParams.FILL_PARENT);
		// Index 0 keeps the preview beneath the standby frame that is added later.
		addView(mCameraPreview, 0);
		
		// Open the camera in another thread
		mCameraManager = new SLCameraManager(mHostActivity, mCameraPreview, mIsSDKMode,this);
		mCameraManager.setOnCameraFailureListener(mListener);
		// The decode handler comes from the camera manager; pauseDecoding, resumeDecoding and
		// setSupportedBarcodeTypes all forward to it.
		mPreviewDecodeHandler = mCameraManager.getPreviewDecodeHandler();
		mCameraManager.openCameraInNewTread();
		
		mStandbyFrame = new FrameLayout(mHostActivity);
		setLayoutHeightWidth(mStandbyFrame, LayoutParams.FILL_PARENT);
		mStandbyFrame.setBackgroundColor(0xFF000000);
		mStandbyFrame.setVisibility(View.GONE);  
	        
		mStandbyText = new TextView(mHostActivity);
		setLayoutHeightWidth(mStandbyText, LayoutParams.FILL_PARENT);
		mStandbyText.setGravity(Gravity.CENTER);
		mStandbyText.setLines(2);
		mStandbyText.setTextSize(20);
		mStandbyText.setBackgroundColor(0);
		mStandbyText.setTextColor(0xFFFFFFFF);
	        
		mStandbyFrame.addView(mStandbyText);
		addView(mStandbyFrame);
		
		mStandbyFrame.setOnTouchListener(this);
		
		mNetworkClient = new NetworkClient(mHostActivity, mIsSDKMode, new MyNetworkHandler());
		mResource = mHostActivity.getResources();
		mLanguagemanager = LanguageManager.getInstance(mHostActivity);
		mHandler = new DecoderHandler();
		mDecodeResultParser = DecodeResponseParser.getInstance(mIsSDKMode);
	}
	
	protected void setAudioOn(boolean audioOn)
	{
		mAudioOn = audioOn;
	}
	
	public void resume()
	{
		// start camera preview
		startPreview();
		
		// resume network if any
		mNetworkClient.resume();
		
		if(!mIsSDKMode)
		{
			AssetFileDescriptor sound_asset = null;
			try 
			{
				// set and start scan sound object
				mScanSound = new MediaPlayer();
				// A new player is built on each resume because pause releases it. On any failure
				// the partial player is released and left null, so onDecode plays no sound; the
				// descriptor is closed either way.
				sound_asset = mResource.openRawResourceFd(R.raw.decode);
				mScanSound.setDataSource(
						sound_asset.getFileDescriptor(),
						sound_asset.getStartOffset(),
						sound_asset.getLength() );
				mScanSound.setAudioStreamType(AudioManager.STREAM_SYSTEM);
		
				mScanSound.prepare();
			} 
			catch (Exception e) 
			{
				if(mScanSound!=null)
					mScanSound.release();
				mScanSound = null;
			}
			finally
			{
				if(sound_asset!=null)
				{
					try { sound_asset.close(); } catch (Exception e) {}
				}
			}
		}
		else
		{
			mScanSound = null;
		}
		
		// Location is used only if enableLocationGrabbing was called before resume; the manager is
		// later passed into the resolver URL. A LOCATION_DISABLE reply notifies the failure
		// listener.
		if(mLocationGrabbingEnabled)
		{
			mSLLocationManager = SLLocationManager.getInstance(mHostActivity);
			int ret = mSLLocationManager.start();
			if( ret == SLLocationManager.LOCATION_DISABLE)
				if(mLocationFailureListener!=null)
					mLocationFailureListener.onLocationFailure();
		}
		else
		{
			mSLLocationManager = null;
		}
	}


	public void pause()
	{				
		mCameraManager.stopCameraPreview();
		
		mNetworkClient.pause();
		
		if(mScanSound!= null)
		{
			mScanSound.release();
			mScanSound = null;
		}
		
		if(mSLLocationManager!=null)
		{
			mSLLocationManager.stop();
			mSLLocationManager=null;
		}		
	}
	
	public void resumeDecoding()
	{
		mPreviewDecodeHandler.resume();
	}
	
	public void pauseDecoding()
	{
		mPreviewDecodeHandler.pause();
	}
	
	/**
	 * Starts the camera preview, hides the standby frame and shows the help toast
	 */
	private void startPreview()
	{
		mCameraManager.startCameraPreview();
		// Restarting the standby timer here keeps a fresh preview from dropping back into standby
		// on the next null decode.
		mStandbyTime = System.currentTimeMillis();
		mStandbyFrame.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(MSG_SHOW_HELP_TOAST);
	}
	
	public boolean restoreFromStandby()
	{
		// Returns false when not in standby, so onTouch only consumes touches while the frame is
		// shown.
		if(	mStandbyFrame.getVisibility() ==View.GONE)
			return false;
		
		startPreview();
		if(mSLLocationManager!=null)
			mSLLocationManager.start();
		return true;
	}
	
	public void setShowDefaultOverlay(boolean showOverlay)
	{
		mCameraPreview.setShowOverlay(showOverlay);
	}
	
	public void setSupportedBarcodeTypes(int barcodeTypes)
	{
		mPreviewDecodeHandler.setSupportedBarcodeTypes(barcodeTypes);
	}
	
	/**
	 * @see SLCameraManager
	 */
	public boolean canConfigureCameraOrientation()
	{
		return mCameraManager.canConfigureCameraOrientation();
	}
	
	protected void enableLocationGrabbing(OnLocationFailureListener listener)
	{
		mLocationGrabbingEnabled = true;
		mLocationFailureListener = listener;
	}
	
	/**
	 * Set width and height of a view
	 * @param view
	 * @param size width and height
	 */
	private void setLayoutHeightWidth(View view, int size)
	{
		LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		view.setLayoutParams(params);
	}
	
	private void displayBarcodePrompt()
	{	
		// Continue sends mCurrentBarcode to the resolver and Cancel does nothing more. Any
		// dismissal posts a message that clears the dialog reference.
		mBarcodePromptDialog = new AlertDialog.Builder(mHostActivity)
		.setTitle(getStringResource(R.string.title_barcode_prompt, "Barcode Decoded"))
		.setMessage(mCurrentBarcode)
		.setNegativeButton(getStringResource(R.string.cmd_cancel, "Cancel"), null)
		.setPositiveButton(getStringResource(R.string.cmd_continue, "Continue"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleBarcode(mCurrentBarcode, true);
			}
			
		}).create();
		
		mBarcodePromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mHandler.sendEmptyMessage(MSG_DISMISS_BARCODE_PROMPT);
			}

		});
	
		mBarcodePromptDialog.show();
	}
	
	private void removeBarcoePrompt()
	{
		if(mBarcodePromptDialog!=null)
		{
			mBarcodePromptDialog.dismiss();
			mBarcodePromptDialog = null;
		}	
	}
	
	private String getStringResource(int id, String value)
	{
		// SDK mode always uses the given default text; app mode asks the language manager, passing
		// the default as its fallback.
		if(!mIsSDKMode)
			return mLanguagemanager.getString(id, value);
		else
			return value;
	}

	@Override
	public void onDecode(BarcodeObject barcode)
	{
		if(barcode!=null)
		{
			// A decode counts as activity for both timers. Example: with the help toast last shown
			// at t=0, a null decode at t=31000 gives 31000 > 30000 and posts the toast; one at
			// t=61000 since the last preview start also exceeds 60000 and posts standby.
			mStandbyTime = mHelpDisplayedTime = System.currentTimeMillis();
			if (mAudioOn && mScanSound != null)
			{
				try 
				{
					mScanSound.seekTo(0);
					mScanSound.start();
				} 
				catch (Exception ise) {}
			}
			
			mCurrentBarcode = new String(barcode.barcodeValue);
			mCurrentBarcodeType = new String(barcode.barcodeTypeStr);
			// Pausing stops later frames from overwriting mCurrentBarcode while the prompt or
			// request is pending.
			mPreviewDecodeHandler.pause();
			// The confirm dialog is used only in app mode when the conf_prompt_barcode setting is
			// true; otherwise the barcode goes straight to the resolver.
			if( mIsSDKMode || !LanguageManager.isStringSetTrue(mHostActivity, R.string.conf_prompt_barcode))
			{
				handleBarcode(mCurrentBarcode, true);
			}
			else
			{
				mHandler.sendEmptyMessage(MSG_SHOW_BARCODE_PROMT);	
			}
		}
		else
		{
			//See if some message need to be shown
			long timeNow = System.currentTimeMillis();
			 
			if(timeNow - mHelpDisplayedTime > mHelpTimeLimit)
			{
				mHandler.sendEmptyMessage(MSG_SHOW_HELP_TOAST);
			}
			
			if(mStandByTimeLimit > 0 && timeNow - mStandbyTime > mStandByTimeLimit)
			{
				mHandler.sendEmptyMessage(MSG_ENTER_STANDBY);
			}
		}
	}
	
	
	private boolean handleBarcode(String barcode, boolean isDecodeGenerated)
	{
		// Returns true only when a URL was built and the request was sent.
		String url = getResolverUrl(barcode, isDecodeGenerated);
		if(url!=null)
		{
			mNetworkClient.sendRequest(url);
			return true;
		}
		return false;
	}
	
	public boolean handleManualBarcodeInput(String barcodeValue)
	{
		// Decoding is paused so a camera scan cannot replace the typed value while its request
		// runs.
		mPreviewDecodeHandler.pause();
		return handleBarcode(barcodeValue, false);
	}
	
	
	private String getResolverUrl(String barcodeValue, boolean isDecodeGenerated)
	{
		if(!isDecodeGenerated)
		{
			// Typed input becomes the current barcode with type "text", which the network handler
			// uses when the response leaves these fields out.
			mCurrentBarcode = new String(barcodeValue);
			mCurrentBarcodeType = new String("text");
		}
		String url = SDKManager.getInstance(mHostActivity).getBarcodeResolverUrl(barcodeValue, mCurrentBarcodeType, mSLLocationManager, null);
		// In SDK mode the resolver URL also carries the app id from the SDK constructor.
		if(mIsSDKMode && mEnterpriseId != null)
		{
			url = url + "&eappid=" + mEnterpriseId;
		}
		
		return url;
	}

	
	/**
	 * Touching the standby frame restores from camera standby
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) 
	{
		// Consumes the touch only when it brings the view out of standby.
		return restoreFromStandby();	
	}


	/**
	 * Public interface that handles result of barcode decode and any failure occurs while opening camera
	 *
	 */
	public interface DecoderViewListener extends SLCameraManager.OnCameraFailureListener
	{
		public void onDecodeResultReturn(DecodeResult result);
	}
}
