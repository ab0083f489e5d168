/*
 * Shows the emergency contact page. newInstance stores the two numbers in the arguments, onCreate
 * reads them back and replaces any that is null or empty with the init parameter of the same key,
 * and onCreateView builds the buttons from the resolved fields. The call button goes through
 * AppHelper.showCallDialog, the SMS button opens an smsto: intent, and the close button leaves
 * through the activity's back handling. onCreate has to run before onCreateView, because the
 * button labels and listeners read the fields it sets.
 */
package com.teldatec.sncf.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.provider.AppParamsStoreImpl;

/**
 * Full-screen page of the emergency numbers: a call to the emergency number ("urgenceNum") and an
 * SMS to the emergency SMS number ("urgenceNumSMS"). Closed by its close button.
 */
public class BoutonCallFragment extends Fragment {

    private String urgenceNum;
    private String urgenceNumSMS;

    /**
     * An empty number stands for the one of the init parameters.
     */
    public static BoutonCallFragment newInstance(String urgenceNum, String urgenceNumSMS) {
        BoutonCallFragment fragment = new BoutonCallFragment();
        Bundle args = new Bundle();
        // The numbers travel in the argument bundle, which Android restores when it re-creates the
        // fragment, so they are not lost on rotation.
        args.putString("urgenceNum", urgenceNum);
        args.putString("urgenceNumSMS", urgenceNumSMS);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs this empty public constructor to re-create the fragment; use newInstance
     * to pass the numbers.
     */
    public BoutonCallFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            urgenceNum = getArguments().getString("urgenceNum");
            urgenceNumSMS = getArguments().getString("urgenceNumSMS");
        }
        // A null here (no arguments or no key) and an empty string are treated the same, so either
        // one falls back to the init parameters.
        if (urgenceNum == null || urgenceNum.isEmpty()) {
            urgenceNum = AppParamsStoreImpl.getInstance().getParams().get("urgenceNum");
        }
        if (urgenceNumSMS == null || urgenceNumSMS.isEmpty()) {
            urgenceNumSMS = AppParamsStoreImpl.getInstance().getParams().get("urgenceNumSMS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bouton_call, container, false);

        TextView title = (TextView) view.findViewById(R.id.actu_title);
        // The title string is a format that receives the peacock blue colour as an HTML hex code:
        // masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF0A6E8C becomes "#0A6E8C".
        title.setText(AppHelper.toStyledHtmlText(String.format(getString(R.string.call_urgence_fragment_title),
                String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getActivity(), R.color.peacock_blue)))), getActivity().getAssets()));

        Button btnCall = (Button) view.findViewById(R.id.btnCallUrgence);
        btnCall.setText(getString(R.string.bouton_call_appel, urgenceNum));
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.showCallDialog(getActivity(), urgenceNum, R.string.dial_phone_message);
            }
        });

        Button btnSms = (Button) view.findViewById(R.id.btnSmsUrgence);
        btnSms.setText(getString(R.string.bouton_call_sms, urgenceNumSMS));
        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_SENDTO with an smsto: URI only reaches messaging apps; with none
                    // installed startActivity throws, and the toast then shows the button label so
                    // the number can still be read.
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + urgenceNumSMS)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), getString(R.string.bouton_call_sms, urgenceNumSMS), Toast.LENGTH_LONG).show();
                }
            }
        });

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
