/*
 * Shows a full-screen explanation of a route's CO2 figures. onCreateView inflates the layout,
 * binds the title and text views through the view binder, and then populateViews fills them. The
 * close button leaves the screen through the activity's back handling. The title is a string
 * resource with the peacock blue colour inserted as a hex code and styled by AppHelper; the body
 * is HTML taken from a string resource.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;

public class ItineraireResultDetailCarboneExplicationFragment extends Fragment {

    /**
     * The arguments bundle is left empty, because the fragment reads no input.
     */
    public static ItineraireResultDetailCarboneExplicationFragment newInstance() {
        ItineraireResultDetailCarboneExplicationFragment fragment = new ItineraireResultDetailCarboneExplicationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Views
    @Bind(R.id.actu_title) TextView tutoTitle;
    @Bind(R.id.itineraire_detail_carbone_text) TextView carboneText;


    public ItineraireResultDetailCarboneExplicationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //================================================================================================================
    // Lifecycle of a Fragment
    //================================================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_itineraire_result_detail_carbone_explication, container, false);

        // Binding must run before populateViews, which dereferences tutoTitle and carboneText.
        ButterKnife.bind(this, view);

        populateViews();

        return view;
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, so %06X always gives six hex digits; for example
     * 0xFF1A6E8C becomes #1A6E8C, which fills the placeholder in the title string.
     */
    public void populateViews(){
        // Set fragment title
        this.tutoTitle.setText(AppHelper.toStyledHtmlText(String.format(getString(R.string.call_urgence_fragment_title),
                String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getActivity(), R.color.peacock_blue)))), getActivity().getAssets()));

        this.carboneText.setText(Html.fromHtml(getString(R.string.itineraire_CO2_text)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.close_btn)
    public void onOpenApp() {
        // Closing goes through onBackPressed, so the fragment leaves exactly as it would on a back
        // press.
        getActivity().onBackPressed();
    }
}
