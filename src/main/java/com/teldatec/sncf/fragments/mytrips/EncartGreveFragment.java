/*
 * Shows an Encart taken from the arguments bundle, rendering its custom page text as HTML in a
 * WebView, and goes back when the close button is tapped.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Encart;

public class EncartGreveFragment extends AbstractMyTripsFragment {

    @Bind(R.id.actu_title) TextView actuTitle;

    @Bind(R.id.image_content) ImageView imageContent;

    @Bind(R.id.actu_subtitle) TextView actuSubtitle;

    @Bind(R.id.actu_miniature) ImageView actuMiniature;

    @Bind(R.id.wvActuContent) WebView wvActuContent;

    /**
     * The Encart is stored as a Serializable argument, so it is available again when the system
     * recreates the fragment.
     */
    public static EncartGreveFragment newInstance(Encart encart){
        Bundle args = new Bundle();
        args.putSerializable("encart", encart);
        EncartGreveFragment fragment = new EncartGreveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_actu_transilien, container, false);
        ButterKnife.bind(this, rootView);
        // Relies on newInstance having set the arguments; a null encart leaves the subtitle
        // visible and the web view empty.
        Encart encart = (Encart) getArguments().getSerializable("encart");
        // The thumbnail is always hidden, while the subtitle is hidden only when an encart is
        // present.
        actuMiniature.setVisibility(View.GONE);
        if(encart != null) {
            actuSubtitle.setVisibility(View.GONE);

            // The page is loaded as plain UTF-8 HTML, without a base URL or history URL.
            wvActuContent.loadDataWithBaseURL(null, encart.getTextPageCustom(), "text/html", "UTF-8", null);
        }
        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.close_btn)
    public void onCloseActu(){
        // Closing goes through the activity's back handling, the same as the system back button.
        getActivity().onBackPressed();
    }

}
