/*
 * Shows one traffic alert in the bus substitution header. It reads a serialized TraficState and a
 * position from its arguments, shows the alert title after an underlined "Motif" label, and
 * reports clicks on the whole item, with its position, to an optional listener.
 */
package com.teldatec.sncf.fragments.bussubstitution.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.TraficState;

/**
 * Fragment for the header item for bus substitution
 */
public class BusSubstitutionHeaderItem extends Fragment implements View.OnClickListener{

    private static final String TAG = BusSubstitutionHeaderItem.class.getSimpleName();

    @Bind(R.id.header_title)  TextView message;

    private TraficState traficState;
    private int position;

    private OnHeaderClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys are required. If either is missing, traficState stays null and position stays
        // 0, while onCreateView still calls getTitre on it.
        if (bundle != null && bundle.containsKey("trafic_state") && bundle.containsKey("position")) {
            traficState = (TraficState) bundle.getSerializable("trafic_state");
            position = bundle.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_substitution_header_item, container, false);
        ButterKnife.bind(this, view);

        String title = traficState.getTitre();

        // A null or empty title leaves the TextView with the text from the layout.
        if (title != null && !title.isEmpty()) {
            showMotif(title);
        }

        // The whole item view is clickable, not just the text.
        view.setOnClickListener(this);

        return view;
    }

    private void showMotif(String titre) {

        if (message != null) {
            // The title is joined into the HTML before Html.fromHtml runs, so any tags inside it
            // are read as markup too.
            String result = "<u>Motif </u> : ";

            result = result + titre;
            message.setText(Html.fromHtml(result));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click is ignored.
        if (listener != null) {
            listener.onPositionClicked(position);
        }
    }

    public void setListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    public interface OnHeaderClickListener {
        void onPositionClicked(int position);
    }
}
