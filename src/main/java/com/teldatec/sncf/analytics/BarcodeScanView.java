/*
 * Hosts a live camera preview with a touch-dismissable overlay above it, turns each decoded
 * barcode into a resolver request, and hands the parsed reply to a ResultListener. The decode
 * manager calls onDecode for every frame. A frame with a barcode records its value and type,
 * pauses decoding, and then either shows a confirm dialog through the handler or sends the request
 * at once. NetworkResponder reads the stored barcodeValue and barcodeType to build the
 * DecodeResult. The host must forward its onResume and onPause calls here, and must call
 * resumeDecoding to scan again after a result.
 */
package com.teldatec.sncf.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MeltaRa.BarcodeScanner.BarcodeObject;
import com.MeltaRa.BarcodeScanner.DecodeResponseParser;
import com.MeltaRa.BarcodeScanner.DecodeResult;
import com.MeltaRa.BarcodeScanner.PreviewDecodeManager;
import com.MeltaRa.BarcodeScanner.SLCameraManager;
import com.MeltaRa.BarcodeScanner.SLLocationManager;
import com.MeltaRa.BarcodeScanner.VideoPreview;
import com.MeltaRa.R;
import com.MeltaRa.coresdk.SDKManager;
import com.MeltaRa.language.LanguageManager;
import com.MeltaRa.network.NetworkClient;

import java.io.InputStream;

public class BarcodeScanView extends RelativeLayout implements View.OnTouchListener, PreviewDecodeManager.OnDecodeListener {
  
  /**
   * Passed to the camera manager as its failure listener, so one object receives both decode
   * results and camera failures.
   */
  public interface ResultListener extends SLCameraManager.OnCameraFailureListener {
    void onBarcodeResult(DecodeResult result);
  }
  
  /**
   * Optional. It is called from onResume only when location is enabled and the location manager
   * reports it is disabled.
   */
  public interface LocationDisabledListener {
    void onLocationDisabled();
  }
  
  /**
   * Inactivity limit in milliseconds. It is checked only while timeoutMillis is positive.
   */
  private static final int TIMEOUT_DEFAULT = 60000;
  /**
   * If more than 30 seconds pass without a decode, each undecoded frame posts a reset-timer
   * message.
   */
  private static final int DECODE_DELAY_MAX = 30000;
  private static final int MSG_RESET_TIMER = 201;
  private static final int MSG_SHOW_CONTINUE_PROMPT = 202;
  private static final int MSG_DISMISS_PROMPT = 203;
  private static final int MSG_SHOW_TIMEOUT_MSG = 204;

  private VideoPreview videoPreview;
  private FrameLayout resultOverlay;
  
  private ResultListener resultListener;
  private LocationDisabledListener locationListener;
  
  private Activity activity;
  private Resources resources;
  private LanguageManager languageManager;
  
  private MediaPlayer mediaPlayer;
  
  private PreviewDecodeManager decodeManager;
  private SLCameraManager cameraManager;
  private SLLocationManager locationManager;
  private AlertDialog promptDialog;
  
  private NetworkClient networkClient;
  private DecodeResponseParser responseParser;
  
  /**
   * The handler is bound to the looper of the thread that runs initialize, so prompt messages
   * posted from onDecode are handled on that thread.
   */
  private MessageHandler handler;
  
  private boolean embedded;
  private boolean audioOn;
  private boolean locationEnabled = false;
  /**
   * The constructor sets this to -1, which turns off the inactivity check in onDecode.
   */
  private int timeoutMillis = TIMEOUT_DEFAULT;
  private long lastActivityTime;
  /**
   * This starts at 0, so every undecoded frame before the first decode passes the 30-second test.
   * For example, now=5,000,000 gives 5,000,000 - 0 > 30,000.
   */
  private long lastDecodeTime;
  private String barcodeValue;
  private String barcodeType;
  private String appId;
  
  /**
   * A null appId throws here, and a null listener throws from initialize.
   */
  public BarcodeScanView(Activity activity, String appId, ResultListener listener)
    throws NullPointerException {
    super(activity);
    
    if (appId == null)
      throw new NullPointerException();
    
    this.appId = appId;
    // This must be set before initialize, which passes it to the camera manager, the network
    // client and the response parser.
    embedded = true;
    audioOn = false;
    
    initialize(activity, listener);
    
    // This must come after initialize, because initialize creates videoPreview.
    videoPreview.setShowOverlay(false);
    timeoutMillis = -1;
  }
  
  private void initialize(Activity activity, ResultListener listener)
    throws NullPointerException {
    if (listener == null)
      throw new NullPointerException();
    
    this.activity = activity;
    this.resultListener = listener;
    
    setSquareLayoutParams(this, RelativeLayout.LayoutParams.FILL_PARENT);
    
    // Create the video preview.
    videoPreview = new VideoPreview(activity, true);
    setSquareLayoutParams(videoPreview, RelativeLayout.LayoutParams.FILL_PARENT);
    // Index 0 keeps the preview beneath resultOverlay, which is added later.
    addView(videoPreview, 0);
    
    // Create the camera manager.
    cameraManager = new SLCameraManager(activity, videoPreview, embedded, this);
    cameraManager.setOnCameraFailureListener(resultListener);
    decodeManager = cameraManager.getPreviewDecodeHandler();
    // This only starts opening the camera. The preview itself starts in onResume through
    // restartPreview.
    cameraManager.openCameraInNewTread();
    
    // Create the result overlay, and hide it for now.
    resultOverlay = new FrameLayout(activity);
    setSquareLayoutParams(resultOverlay, RelativeLayout.LayoutParams.FILL_PARENT);
    
    int colorTransparent = android.R.color.transparent;
    
    resultOverlay.setBackgroundColor(ContextCompat.getColor(activity, colorTransparent));
    // dismissResultOverlay uses this visibility to decide whether there is anything to dismiss.
    resultOverlay.setVisibility(View.GONE);
    
    TextView tv = new TextView(activity);
    setSquareLayoutParams(tv, FrameLayout.LayoutParams.FILL_PARENT);
    tv.setGravity(Gravity.CENTER);
    tv.setLines(2);
    tv.setTextSize(20.0f);
    tv.setBackgroundColor(Color.TRANSPARENT);
    tv.setTextColor(Color.WHITE);
    
    resultOverlay.addView(tv);
    addView(resultOverlay);
    // The touch is consumed only when the overlay was visible and the preview was restarted.
    resultOverlay.setOnTouchListener(this);
    
    networkClient = new NetworkClient(activity, embedded, new NetworkResponder());
    
    resources = activity.getResources();
    languageManager = LanguageManager.getInstance(activity);
    handler = new MessageHandler();
    responseParser = DecodeResponseParser.getInstance(embedded);
  }
  
  protected void setAudioOn(boolean audioOn) {
    this.audioOn = audioOn;
  }
  
  /**
   * Starts the preview and network, prepares the beep player outside embedded mode, and starts
   * location if it is enabled.
   */
  public void onResume() {
    restartPreview();
    networkClient.resume();
    
    // Setup the MediaPlayer for beeping on decode. It is released in onPause().
    if (!embedded) {
      // The descriptor is closed in finally whether or not prepare succeeds. On any failure the
      // player is released and nulled, so onDecode plays no beep.
      AssetFileDescriptor afd = null;
      try {
        mediaPlayer = new MediaPlayer();
        afd = resources.openRawResourceFd(R.raw.decode);
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
        mediaPlayer.prepare();
      } catch (Exception e) {
        if (mediaPlayer != null) {
          mediaPlayer.release();
        }
        mediaPlayer = null;
      } finally {
        if (afd != null) {
          try { afd.close(); } catch (Exception e) {}
        }
      }
    } else {
      mediaPlayer = null;
    }
    
    if (locationEnabled) {
      locationManager = SLLocationManager.getInstance(activity);
      // Only a LOCATION_DISABLE result notifies the listener, and only if one is set.
      if (locationManager.start() == SLLocationManager.LOCATION_DISABLE) {
        if (locationListener != null)
          locationListener.onLocationDisabled();
      }
    } else {
      locationManager = null;
    }
  }
  
  /**
   * Nulling locationManager makes buildResolverUrl pass null location until the next onResume.
   */
  public void onPause() {
    cameraManager.stopCameraPreview();
    networkClient.pause();
    
    // Release the media player
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    
    if (locationManager != null) {
      locationManager.stop();
      locationManager = null;
    }
  }
  
  /**
   * onDecode pauses decoding on each barcode, so no further barcodes are reported until this is
   * called.
   */
  public void resumeDecoding() {
    decodeManager.resume();
  }
  
  private void restartPreview() {
    cameraManager.startCameraPreview();
    lastActivityTime = System.currentTimeMillis();
    resultOverlay.setVisibility(View.GONE);
    handler.sendEmptyMessage(MSG_RESET_TIMER);
  }
  
  /**
   * Returns false and does nothing while the overlay is hidden. Otherwise it hides the overlay,
   * restarts the preview and timer, and restarts location.
   */
  public boolean dismissResultOverlay() {
    boolean restartedPreview;
    if (resultOverlay.getVisibility() == View.GONE) {
      restartedPreview = false;
    } else {
      restartPreview();
      if (locationManager != null) {
        locationManager.start();
      }
      
      restartedPreview = true;
    }
    
    return restartedPreview;
  }
  
  public void setShowDefaultOverlay(boolean showOverlay) {
    videoPreview.setShowOverlay(showOverlay);
  }
  
  public void setSupportedBarcodeTypes(int barcodeTypes) {
    decodeManager.setSupportedBarcodeTypes(barcodeTypes);
  }
  
  private void setSquareLayoutParams(View v, int size) {
    v.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
  }
  
  /**
   * Continue sends the stored barcodeValue, and Cancel only closes the dialog. Every dismissal
   * posts MSG_DISMISS_PROMPT, which clears promptDialog.
   */
  private void showContinuePrompt() {
    promptDialog = new AlertDialog.Builder(activity)
      .setTitle(getLocalizedString(R.string.title_barcode_prompt,
        "Barcode Decoded"))
      .setMessage(barcodeValue)
      .setNegativeButton("Cancel", null)
      .setPositiveButton(getLocalizedString(R.string.cmd_continue,
        "Continue"), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          sendBarcodeRequest(barcodeValue, true);
        }
      })
      .create();
    
    promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        handler.sendEmptyMessage(MSG_DISMISS_PROMPT);
      }
    });
    promptDialog.show();
  }
  
  private void dismissPrompt() {
    if (promptDialog != null) {
      promptDialog.dismiss();
      promptDialog = null;
    }
  }
  
  /**
   * In embedded mode the fallback literal is returned without consulting LanguageManager.
   */
  private String getLocalizedString(int stringId, String stringValue) {
    return (embedded) ? stringValue : languageManager.getString(stringId, stringValue);
  }
  
  @Override
  public void onDecode(BarcodeObject barcode) {
    // A null barcode means the frame was scanned without a decode.
    if (barcode != null) {
      // Barcode has been decoded. Record the time, play a little beep to
      // indicate we decoded, and grab the values.
      lastActivityTime = lastDecodeTime = System.currentTimeMillis();
      
      if (audioOn && mediaPlayer != null) {
        try {
          mediaPlayer.seekTo(0);
          mediaPlayer.start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      
      barcodeValue = barcode.barcodeValue;
      barcodeType = barcode.barcodeTypeStr;
      
      // Show the prompt if configured, otherwise send the request right away.
      this.decodeManager.pause();
      if (!embedded && LanguageManager.isStringSetTrue(activity, R.string.conf_prompt_barcode)) {
        handler.sendEmptyMessage(MSG_SHOW_CONTINUE_PROMPT);
      } else {
        sendBarcodeRequest(barcodeValue, true);
      }
    } else {
      // Barcode has not been decoded. Check if our timeout has expired.
      long currentTime = System.currentTimeMillis();
      if (currentTime - lastDecodeTime > DECODE_DELAY_MAX)
        handler.sendEmptyMessage(MSG_RESET_TIMER);
      
      // With a 60,000 ms limit, last activity at 10,000 and now at 75,000, the difference is
      // 65,000, so the timeout message is posted.
      if (timeoutMillis > 0 && currentTime - lastActivityTime > timeoutMillis)
        handler.sendEmptyMessage(MSG_SHOW_TIMEOUT_MSG);
    }
  }
  
  /**
   * Returns true once a non-null URL has been handed to the network client, and false when no URL
   * was built.
   */
  private boolean sendBarcodeRequest(String barcodeValue, boolean decoded) {
    boolean success = false;
    String resolverUrl = buildResolverUrl(barcodeValue, decoded);
    if (resolverUrl != null) {
      networkClient.sendRequest(resolverUrl);
      success = true;
    }
    
    return success;
  }
  
  /**
   * When decoded is false, the given value replaces the stored one and the type is forced to
   * "text" before the URL is built. Embedded mode with an appId appends an eappid parameter.
   */
  private String buildResolverUrl(String barcodeValue, boolean decoded) {
    if (!decoded) {
      this.barcodeValue = barcodeValue;
      this.barcodeType = "text";
    }
    
    // locationManager is null when location is disabled or after onPause.
    String resolverUrl = SDKManager.getInstance(activity).getBarcodeResolverUrl(barcodeValue, barcodeType, locationManager, (String) null);
    
    if (embedded && appId != null)
      resolverUrl += "&eappid=" + appId;
    
    return resolverUrl;
  }
  
  private class NetworkResponder implements NetworkClient.NetworkResponseHandler {

    @Override
    public void handleNetworkFailure() {
      // Failures are reported with status code 3. Embedded mode blanks the value and type instead
      // of echoing the scanned ones.
      DecodeResult result = new DecodeResult();
      
      if (!embedded) {
        result.setBarcodeValue(barcodeValue);
        result.setBarcodeType(barcodeType);
      } else {
        result.setBarcodeValue("");
        result.setBarcodeType("");
      }
      
      result.setStatusCode(3);
      resultListener.onBarcodeResult(result);
    }

    @Override
    public void handleNetworkSuccess(InputStream inStream) {
      // In embedded mode, a non-zero status blanks the value and type. Otherwise missing fields
      // are filled from the decode, and a missing type becomes "Unknown" in embedded mode.
      DecodeResult result = responseParser.parseDecodeResult(inStream);
      
      if (embedded && result.getStatusCode() != 0) {
        if (embedded) {
          result.setBarcodeValue("");
          result.setBarcodeType("");
        }
      } else {
        if (result.getBarcodeValue() == null)
          result.setBarcodeValue(barcodeValue);
        
        if (result.getBarcodeType() == null) {
          if (embedded) {
            result.setBarcodeType("Unknown");
          } else {
            result.setBarcodeType(barcodeType);
          }
        }
      }
      
      resultListener.onBarcodeResult(result);
    }
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return dismissResultOverlay();
  }
  
  /**
   * Runs the prompt's show and dismiss steps on the handler's thread.
   */
  private class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SHOW_CONTINUE_PROMPT:
          showContinuePrompt();
          break;
        case MSG_DISMISS_PROMPT:
          dismissPrompt();
          break;
      }
    }
    
  }
  
}
