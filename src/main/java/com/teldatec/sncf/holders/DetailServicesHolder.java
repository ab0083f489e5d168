/*
 * Fills one detail card for a point of interest in a RecyclerView list: icon, name, summary,
 * station, opening hours, description and comment. The constructor lets ButterKnife attach the
 * annotated views. bindPoi, called for each displayed item, reads the POI and its enseigne details
 * and sets every text view's visibility anew in each branch, so a recycled card keeps no
 * visibility from its previous item. Null or empty strings hide their view rather than leave a
 * blank line.
 */
package com.teldatec.sncf.holders;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.beans.POI;
import com.teldatec.sncf.listeners.BaseListener;

public class DetailServicesHolder extends RecyclerView.ViewHolder {
	@Bind(R.id.imgEnseigne) ImageView imgEnseigne;
	@Bind(R.id.txtEnseigneName) TextView txtEnseigneName;
	@Bind(R.id.txtEnseigneResume) TextView txtEnseigneResume;
	@Bind(R.id.txtEnseigneDescriptif) TextView txtEnseigneDescriptif;
	@Bind(R.id.txtEnseigneCom) TextView txtEnseigneCom;
	@Bind(R.id.txtEnseigneGare) TextView txtEnseigneGare;
	@Bind(R.id.ouvertureEnseigneGare) TextView ouvertureEnseigneGare;

	private boolean expanded = false;
	private boolean visible = true;

	private POI poi;
	/**
	 * Picks the icon source in bindPoi: true maps the enseigne id to a bundled drawable, false
	 * goes by the picture file name.
	 */
	boolean showIconById;
	BaseListener callback;

	public DetailServicesHolder(View itemView, BaseListener callback) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.callback = callback;
	}

	/**
	 * poi and poi.getEnseigneDetails() must be non-null, and getPicture() too when showIconById is
	 * false, since each is dereferenced without a check.
	 */
	public void bindPoi(POI poi, boolean showIconById) {
		this.showIconById = showIconById;
		this.poi = poi;
		// Only ids 3, 12 and 1 have a drawable here; any other id sets no image, so the ImageView
		// keeps whatever it showed before.
		if (showIconById) {
			if(this.poi.getEnseigneDetails().getId_enseigne() == 3) {
				imgEnseigne.setImageDrawable(ContextCompat.getDrawable(imgEnseigne.getContext(), R.drawable.superette_panier));
			} else if(this.poi.getEnseigneDetails().getId_enseigne() == 12) {
				imgEnseigne.setImageDrawable(ContextCompat.getDrawable(imgEnseigne.getContext(), R.drawable.picto_coworking));
			} else if(this.poi.getEnseigneDetails().getId_enseigne() == 1) {
				imgEnseigne.setImageDrawable(ContextCompat.getDrawable(imgEnseigne.getContext(), R.drawable.picto_guichet));
			}
		} else {
			// The picture name superette_panier.png is shared: only the exact name Panier
			// fraîcheur gets the basket drawable, and every other enseigne with that picture gets
			// the combistore one.
			if (this.poi.getEnseigneDetails().getPicture().equals("superette_panier.png")) {
				if (this.poi.getEnseigneDetails().getName().equals("Panier fra\u00eecheur")) {
					imgEnseigne.setImageDrawable(ContextCompat.getDrawable(imgEnseigne.getContext(), R.drawable.superette_panier));
				} else {
					imgEnseigne.setImageDrawable(ContextCompat.getDrawable(imgEnseigne.getContext(), R.drawable.picto_combistore));
				}
			} else {
				// Any other picture is read from the transilien folder under the app's private
				// files directory, so the file must already be there; dontAnimate skips Glide's
				// crossfade and fitCenter scales it to fit without cropping.
				Glide.with(imgEnseigne.getContext())
						.load(imgEnseigne.getContext().getFilesDir().getAbsolutePath() +
								"/transilien/" + this.poi.getEnseigneDetails().getPicture())
						.dontAnimate()
						.fitCenter()
						.into(imgEnseigne);
			}
		}

		txtEnseigneName.setText(this.poi.getName());
		txtEnseigneResume.setText(this.poi.getEnseigneDetails().getResume());
		if (this.poi.getEnseigneDetails().getResume() != null && this.poi.getEnseigneDetails().getResume().length() != 0) {
			txtEnseigneResume.setVisibility(View.VISIBLE);
		} else {
			txtEnseigneResume.setVisibility(View.GONE);
		}

		/*Gare*/
		if (this.poi.getGare() != null) {
			// The station name is formatted into the enseigne_gare string, but the line is shown
			// only when that name is non-empty.
			txtEnseigneGare.setText(txtEnseigneGare.getContext().getString(R.string.enseigne_gare, this.poi.getGare().getName()));
			if (this.poi.getGare().getName() != null && this.poi.getGare().getName().length() != 0) {
				txtEnseigneGare.setVisibility(View.VISIBLE);
			} else {
				txtEnseigneGare.setVisibility(View.GONE);
			}
		} else {
			txtEnseigneGare.setVisibility(View.GONE);
		}

		/*ouvertures*/
		String openings = "";
		// Entries are joined in fixed order: generic and Monday with no separator, Tuesday to
		// Saturday each after a dash and space, Sunday and holidays after a comma and space. For
		// example, Monday 8h-19h, Tuesday 9h-18h and holiday fermé give "8h-19h- 9h-18h, fermé";
		// null or empty entries add nothing.
		if (this.poi.getOpenings() != null) {
			if(this.poi.getOpenings().getGeneric() != null && this.poi.getOpenings().getGeneric().length() != 0) {
				openings += this.poi.getOpenings().getGeneric();
			} if (this.poi.getOpenings().getLundi() != null && this.poi.getOpenings().getLundi().length() != 0) {
				openings += this.poi.getOpenings().getLundi();
			} if (this.poi.getOpenings().getMardi() != null && this.poi.getOpenings().getMardi().length() != 0) {
				openings += "- " + this.poi.getOpenings().getMardi();
			} if (this.poi.getOpenings().getMercredi() != null && this.poi.getOpenings().getMercredi().length() != 0) {
				openings += "- " + this.poi.getOpenings().getMercredi();
			} if (this.poi.getOpenings().getJeudi() != null && this.poi.getOpenings().getJeudi().length() != 0) {
				openings += "- " + this.poi.getOpenings().getJeudi();
			} if (this.poi.getOpenings().getVendredi() != null && this.poi.getOpenings().getVendredi().length() != 0) {
				openings += "- " + this.poi.getOpenings().getVendredi();
			} if (this.poi.getOpenings().getSamedi() != null && this.poi.getOpenings().getSamedi().length() != 0) {
				openings += "- " + this.poi.getOpenings().getSamedi();
			} if (this.poi.getOpenings().getDimanche() != null && this.poi.getOpenings().getDimanche().length() != 0) {
				openings += ", " + this.poi.getOpenings().getDimanche();
			} if (this.poi.getOpenings().getFerie() != null && this.poi.getOpenings().getFerie().length() != 0) {
				openings += ", " + this.poi.getOpenings().getFerie();
			}
		}
		ouvertureEnseigneGare.setText(openings);
		// openings starts as an empty string and only grows, so the null test never fails and the
		// view hides exactly when no entry was appended.
		if (openings != null && openings.length() != 0) {
			ouvertureEnseigneGare.setVisibility(View.VISIBLE);
		} else {
			ouvertureEnseigneGare.setVisibility(View.GONE);
		}

		if (this.poi.getEnseigneDetails().getDescriptif() != null) {
			// The Java literal matches the four characters backslash, r, backslash, n as stored in
			// the text, not a real carriage return, and turns each into a newline before trailing
			// newlines are trimmed for display.
			String descriptif = this.poi.getEnseigneDetails().getDescriptif().replace("\\r\\n", "\n");
			if (descriptif.length() == 0) {
				txtEnseigneDescriptif.setVisibility(View.GONE);
			} else {
				txtEnseigneDescriptif.setVisibility(View.VISIBLE);
				txtEnseigneDescriptif.setText(AppHelper.trimTrailingNewlines(descriptif));
			}
		} else {
			txtEnseigneDescriptif.setVisibility(View.GONE);
		}

		// The POI's own comment wins over the enseigne's comment; the view is hidden only when
		// both are null or empty.
		txtEnseigneCom.setVisibility(View.VISIBLE);
		if (this.poi.getCommentaire() != null && this.poi.getCommentaire().length() != 0) {
			txtEnseigneCom.setText(this.poi.getCommentaire());
		} else if (this.poi.getEnseigneDetails().getCommentaire() != null && this.poi.getEnseigneDetails().getCommentaire().length() != 0) {
			txtEnseigneCom.setText(this.poi.getEnseigneDetails().getCommentaire());
		} else{
			txtEnseigneCom.setVisibility(View.GONE);
		}
	}
}
