/*
 * Shows one favourite station as a list row and, on each bind, asks whether a replacement bus runs
 * from it. bindFavoris resets the row to the chevron with no bus icon, starts a check through the
 * application singleton and sets the departure name. The answer reaches onBusSubstitutionChecked,
 * which swaps the chevron for the bus icon when a substitution exists. Taps forward the favourite
 * or the last check result to the adapter's listener.
 */
package com.teldatec.sncf.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.FavorisAdapter;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.Favoris;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;
import com.teldatec.sncf.fragments.bussubstitution.listener.BusSubstitutionCheckListener;
import com.teldatec.utils.Logger;

public class FavorisHolder extends RecyclerView.ViewHolder implements BusSubstitutionCheckListener {

	@Bind(R.id.txtFav) TextView txtFav;
	@Bind(R.id.ivBusSubstitution) ImageView ivBusSubstitution;
    @Bind(R.id.item_favoris_chevrons) RelativeLayout chevron;

	private Favoris favoris;
	/**
	 * Result of the latest check for the current favourite; null until an answer arrives and again
	 * after each rebind.
	 */
	private RequestCheckBusSubstitution busSubstitution;

	FavorisAdapter.FavorisListener listener;
	private Context context;

	@OnClick(R.id.itemFav)
	public void onClickItem() {
		if(listener != null)
			listener.onFavorisClicked(favoris);
	}

	@OnClick(R.id.ivBusSubstitution)
	public void onClickBusSubstitution() {
		if(listener != null)
			listener.onBusSubstitutionChecked(busSubstitution);
	}

	public FavorisHolder(View itemView, FavorisAdapter.FavorisListener listener, Context context) {
		super(itemView);
		this.listener = listener;
		this.context = context;
		ButterKnife.bind(this, itemView);
	}

	public void bindFavoris(final Favoris favori) {
		this.favoris = favori;
		Gare gareDepart= favori.getGareDepart();
        Gare gareArrive= favori.getGareArrive();

		// Reset before the check starts so a recycled row never shows the previous favourite's
		// icon or result while the new answer is pending.
		this.busSubstitution = null;
		chevron.setVisibility(View.VISIBLE);
		ivBusSubstitution.setVisibility(View.GONE);
		txtFav.setText("");

		// A favourite without a departure station starts no check and shows no station name.
		if (gareDepart != null) {
            String destinationGareTR3A = "";

            if(gareArrive != null) {
                // Without an arrival station the check is made with an empty destination code.
                destinationGareTR3A = gareArrive.getCodeTR3A();
            }

			// The answer comes back through onBusSubstitutionChecked on this holder while it still
			// shows the same favourite.
			TransilienEtMoi.getInstance().checkBusSubstitution(
					gareDepart.getCodeTR3A(),
					destinationGareTR3A,
					context,
					new BusSubstitutionCheckListener() {
						@Override
						public void onBusSubstitutionChecked(RequestCheckBusSubstitution result) {
							// Identity, not equals: after a rebind to a different Favoris object,
							// even an equal one, this answer is stale and is dropped.
							if (favoris == favori) {
								FavorisHolder.this.onBusSubstitutionChecked(result);
							}
						}
					});

			final String favorisText = gareDepart.getDisplayName();
			SpannableString ss = new SpannableString(favorisText);
			txtFav.setText(ss);
		}
	}

	@Override
	public void onBusSubstitutionChecked(RequestCheckBusSubstitution busSubstitution) {
		this.busSubstitution = busSubstitution;
		// A null answer keeps the state set by bindFavoris: chevron shown, icon hidden.
		if(this.busSubstitution== null) {
			Logger.info("onRqCheckBusSubsti", "Object is null, cannot go on.");
			return;
		}

        if (this.busSubstitution.doesExist()) {
            chevron.setVisibility(View.GONE);
            ivBusSubstitution.setVisibility(View.VISIBLE);
        } else {
            chevron.setVisibility(View.VISIBLE);
            ivBusSubstitution.setVisibility(View.GONE);
        }
	}
}
