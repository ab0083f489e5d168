/*
 * Shows a footer advert whose link opens a fixed web page in the app the system picks for viewing
 * it.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;

public class BusSubstitutionFooterAdFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept after onCreateView.
     */
    private View rootView;
    @Bind(R.id.footer_link)
    TextView footerLink;

    public BusSubstitutionFooterAdFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bus_substitution_ad, container, false);
        ButterKnife.bind(this, rootView);
        // The fragment itself handles the click, so onClick checks which view was pressed.
        footerLink.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(footerLink)) {
            // An ACTION_VIEW intent for an https page lets the system choose which app shows it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carpool.example/offre-travaux"));
            startActivity(i);
        }
    }
}
