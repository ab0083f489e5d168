/*
 * Shows one news item passed in as a serialized Actu. newInstance stores it in the arguments.
 * onCreateView reads it back and fills the subtitle, thumbnail and HTML body, and onResume reports
 * the screen view using the item's title. The close button hands off to the activity's back
 * handling, and onDestroyView unbinds the views.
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
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.Actu;

public class ActuTransilienFragment extends AbstractMyTripsFragment {

    @Bind(R.id.actu_title)
    TextView actuTitle;
    @Bind(R.id.image_content)
    ImageView imageContent;
    @Bind(R.id.actu_subtitle)
    TextView actuSubtitle;
    @Bind(R.id.wvActuContent)
    WebView wvActuContent;
    @Bind(R.id.actu_miniature)
    ImageView actuMiniature;

    /**
     * Set in onCreateView, which the lifecycle runs before onResume, so the tracking call there
     * can read it.
     */
    Actu actu;

    @OnClick(R.id.close_btn)
    public void onCloseActu() {
        // Closes the fragment by delegating to the activity's back-press handling.
        getActivity().onBackPressed();
    }

    /**
     * Factory method to create a new instance of this fragment using the
     * provided parameters.
     *
     * @return A new instance of fragment ActuTransilienFragment.
     */
    public static ActuTransilienFragment newInstance(Actu actu) {
        Bundle args = new Bundle();
        args.putSerializable("actu", actu);
        ActuTransilienFragment fragment = new ActuTransilienFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ActuTransilienFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen path ends with the item's title, so each news item is tracked under its own
        // path.
        AppHelper.trackScreen("/homepage/mes-actus/actualite-transilien/"+ actu.getTitle(),getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actu_transilien, container, false);
        ButterKnife.bind(this, view);
        // The fragment must be created through newInstance. Without arguments, getArguments() is
        // null and this line throws.
        actu = (Actu) getArguments().getSerializable("actu");
        actu.setImageIntoView(actuMiniature, getActivity());
        actuSubtitle.setText(actu.getTitle());
        // A null base URL with the text/html type and UTF-8 encoding renders the item's text as
        // HTML markup.
        wvActuContent.loadDataWithBaseURL(null, actu.getText(), "text/html", "UTF-8", null);
        actuTitle.setText(getString(R.string.actu_transilien_fragment_title));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
