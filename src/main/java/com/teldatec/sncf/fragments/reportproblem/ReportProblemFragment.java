/*
 * Hosts a camera barcode scanner for reporting a problem. On create it opens the tutorial until
 * the tutorial's learned flag is stored, and it resets the activity's cameraPermissionDenied flag.
 * On each resume it attaches a fresh scanner view if the camera is granted; otherwise it requests
 * the permission unless that flag is set. On pause it detaches the scanner. A successful scan
 * pushes a web view fragment built from the decoded value, and decoding is resumed so later codes
 * are still read.
 */
package com.teldatec.sncf.fragments.reportproblem;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MeltaRa.BarcodeScanner.DecodeResult;
import com.teldatec.sncf.R;
import com.teldatec.sncf.activities.MainActivity;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.analytics.BarcodeScanView;
import com.teldatec.sncf.fragments.WebViewFrag;
import com.teldatec.sncf.fragments.tutorial.TutorialFragment;

public class ReportProblemFragment extends ReportProblemBaseFragment implements BarcodeScanView.ResultListener {

    private BarcodeScanView decoder;

    @Bind(R.id.decoder_view_holder)
    FrameLayout decoderViewHolder;

    /**
     * Configuration string passed to each scanner built in onResume.
     */
    String scanConfig = "10001";

    @OnClick(R.id.btnTuto)
    public void onTutoClick() {
        AppHelper.trackEvent("nav,pop,tutorial_qr_code", getActivity().getApplication());
        openTutorial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.showPopupsForRubric(14, getActivity());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // TutorialFragment stores this same key as true when it is closed in report mode, which
        // stops this automatic opening.
        boolean ftu = pref.getBoolean("com.teldatec.sncf.pref_user_learned_signalement_tutorial_3_0_0", false);
        if(!ftu) {
            openTutorial();
        }
        ((MainActivity) getActivity()).cameraPermissionDenied = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // client analytics
        AppHelper.trackScreen("/contactez-nous/inconfort-proprete-qr-code", getActivity().getApplication());

        // Checked on every resume, so a permission granted while the app was paused takes effect
        // without recreating the fragment.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // A new scanner is built on each resume and removed in onPause, so the holder gets one
            // scanner per resume/pause cycle.
            decoder = new BarcodeScanView(getActivity(), scanConfig, this);
            decoderViewHolder.addView(decoder);
            decoder.onResume();
        } else if(!((MainActivity) getActivity()).cameraPermissionDenied) {
            // Request code 1. Because cameraPermissionDenied is reset in onCreate, a new visit to
            // this screen can prompt again even after a denial.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        }

    }

    @Override
    public void onPause() {
        if (decoder != null) {
            decoder.onPause();
            decoderViewHolder.removeView(decoder);
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_problem, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onBarcodeResult(DecodeResult result) {
        // Status code 0 with a non-null value counts as a successful decode. Any other result is
        // ignored, but decoding still resumes below.
        if (result.getStatusCode() == 0 && result.getBarcodeValue() != null) {
            try {
                // Navigation failures are only logged, so scanning continues after them.
                AppHelper.pushFragmentWithDefaultAnim(WebViewFrag.newInstance(result.getBarcodeValue()), this);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        decoder.resumeDecoding();
    }

    @Override
    public void onCameraFailure() {

    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    private void openTutorial() {
        TutorialFragment tutofrag = TutorialFragment.newInstance("com.teldatec.sncf.tutorial_signalement", null);
        AppHelper.showFullscreenFragment(tutofrag, this, (MainActivity) getActivity(), false);
    }
}
