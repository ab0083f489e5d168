/*
 * Shows one point of interest as a tappable row with its name and an optional separator. The
 * adapter calls bindPoi for each position, which stores the POI and sets the label and its content
 * description; a tap on the content view hands that stored POI to the listener.
 */
package com.teldatec.sncf.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.PoiClickListener;

public class EnseigneHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.textEnseigne) TextView textEnseigne;
        @Bind(R.id.separator) LinearLayout separator;

        private POI poi;
        private PoiClickListener listener;

        @OnClick(R.id.content)
        public void onClickEnseigne() {
            listener.onPoiClick(poi);
        }

        public EnseigneHolder(View itemView, PoiClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        public void bindPoi(POI poi, boolean hideSeparator) {

            this.poi = poi;
            textEnseigne.setContentDescription(poi.getName());
            textEnseigne.setText(poi.getName());

            if (hideSeparator) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        }
}
