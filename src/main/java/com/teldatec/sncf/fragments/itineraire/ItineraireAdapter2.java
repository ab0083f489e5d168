/*
 * Binds one row per journey, taken from one of three journey lists of the itinerary that listType
 * selects once: 0, 1 and 2 pick a list, and getItemCount returns 0 for any other value, so no row
 * is bound then. Each bind resolves the journey with getTrajet and gathers the perturbations of
 * all its steps to toggle the alert icons. It then reformats the journey's times and durations and
 * fills a nested horizontal list of line badges through LigneAdapter. The context stored by
 * onCreateViewHolder is read in onBindViewHolder, so a holder must be created before any bind. Row
 * and icon clicks look the journey up again by adapter position and pass it, or its perturbations,
 * to the listeners.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Itineraire;
import com.teldatec.sncf.beans.itineraire.Perturbation;
import com.teldatec.sncf.beans.itineraire.Trajet;
import com.teldatec.utils.layout.WrapLinearLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItineraireAdapter2 extends RecyclerView.Adapter<ItineraireAdapter2.ItineraireViewHolder> {

	/**
	 * Kept by reference and read again on every count, bind and click.
	 */
	private Itineraire itineraire;
	private int listType;
	private Context context;
	/**
	 * Either listener may be null; onClick checks each before calling it.
	 */
	private TrajetSelectionListener clickListener;
	private ItineraireListener alertListener;

	public ItineraireAdapter2(Itineraire itineraire, int listType, TrajetSelectionListener clickListener, ItineraireListener alertListener) {
		this.itineraire = itineraire;
		this.listType = listType;
		this.clickListener = clickListener;
		this.alertListener = alertListener;
	}

	public ItineraireViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Stored here because onBindViewHolder needs a context for the nested layout manager and
		// the colour lookup.
		context = parent.getContext();
		View root = LayoutInflater.from(context).inflate(R.layout.item_itineraire, parent, false);
		ItineraireViewHolder viewHolder = new ItineraireViewHolder(root);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ItineraireViewHolder holder, int position) {

		Trajet trajet = getTrajet(position);

		List<Perturbation> listPerturbations = collectPerturbations(trajet);

		// The separator and alert container appear only when at least one step carries a
		// perturbation. When none do, the icon visibilities are left untouched, since their
		// container is hidden.
		if (listPerturbations.size() > 0) {
			holder.separator.setVisibility(View.VISIBLE);
			holder.alerteContainer.setVisibility(View.VISIBLE);

			boolean trafic = false;
			boolean travaux = false;
			// Type 1 sets the trafic flag and type 2 the travaux flag. Other types set neither, so
			// a list holding only such entries shows the container with both icons gone.
			for (Perturbation p : listPerturbations) {
				if (p.getType() == 1) {
					trafic = true;
				} else if (p.getType() == 2) {
					travaux = true;
				}
			}
			if (trafic) {
				holder.alerteTrafic.setVisibility(View.VISIBLE);
			} else {
				holder.alerteTrafic.setVisibility(View.GONE);
			}
			if (travaux) {
				holder.alerteTravaux.setVisibility(View.VISIBLE);
			} else {
				holder.alerteTravaux.setVisibility(View.GONE);
			}
		} else {
			holder.separator.setVisibility(View.GONE);
			holder.alerteContainer.setVisibility(View.GONE);
		}

		// Times arrive as yyyyMMddHHmm strings and are shown as hours, a literal h, then minutes,
		// so an input ending in 1735 becomes "17h35". On a parse failure the trace is printed and
		// the unset time fields keep what the holder last displayed; a bad departure also skips
		// the arrival.
		SimpleDateFormat ssdfIn = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
		SimpleDateFormat ssdfOut = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
		try {
			holder.heureDepart.setText(ssdfOut.format(ssdfIn.parse(trajet.getDateDepart())));
			holder.heureArrivee.setText(ssdfOut.format(ssdfIn.parse(trajet.getDateArrivee())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Zero or negative durations are written as "0 min" here because formatDuration returns an
		// empty string for them.
		if (trajet.getDureeTotale() > 0) {
			holder.tempsTotal.setText(formatDuration(trajet.getDureeTotale()));
		} else {
			holder.tempsTotal.setText("0 min");

		}
		if (trajet.getDureeMarche() > 0) {
			holder.tempsMarche.setText(formatDuration(trajet.getDureeMarche()));
		} else {
			holder.tempsMarche.setText("0 min");
		}

		// horizontal orientation, not reversed
		holder.lignesList.setLayoutManager(new WrapLinearLayoutManager(context, 0, false));
		// A new badge adapter is built on every bind, and it only receives steps that name both a
		// line and a line type; steps lacking either produce no badge.
		LigneAdapter adapter = new LigneAdapter(filterEtapes(trajet.getListEtapes()));
		holder.lignesList.setAdapter(adapter);

		holder.colorBand.setBackgroundColor(ContextCompat.getColor(context, R.color.peacock_blue));
	}

	/**
	 * Maps listType to the same list that getItemCount counts, so the position stays in range. The
	 * default branch reuses the list of type 0.
	 */
	private Trajet getTrajet(int position) {
		Trajet t;
		switch (listType) {
			case 0:
				t = itineraire.getListRapidesDisrupt().get(position);
				break;
			case 1:
				t = itineraire.getListCorrespondancesDisrupt().get(position);
				break;
			case 2:
				t = itineraire.getListMarchesDisrupt().get(position);
				break;
			default:
				t = itineraire.getListRapidesDisrupt().get(position);
				break;
		}

		return t;
	}

	/**
	 * Splits the minutes into hours and a zero-padded remainder once the value reaches 60: 125
	 * gives "2 h 05 min", 60 gives "1 h 00 min", 45 gives "45 min", and 0 or less gives an empty
	 * string.
	 */
	private String formatDuration(int minutes) {

		String show = "";
		if (minutes <= 0) {
			return show;
		} else if (minutes / 60 >= 1) {

			int hours = minutes / 60;
			minutes %= 60;
			if (minutes < 10) {
				show = hours + " h 0" + minutes + " min";
			} else {
				show = hours + " h " + minutes + " min";
			}
		} else {
			show = minutes + " min";
		}

		return show;
	}

	@Override
	public int getItemCount() {

		switch (listType) {
			case 0:
				return itineraire.getListRapidesDisrupt().size();
			case 1:
				return itineraire.getListCorrespondancesDisrupt().size();
			case 2:
				return itineraire.getListMarchesDisrupt().size();
		}
		return 0;
	}

	public class ItineraireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		View separator;
		LinearLayout alerteContainer;
		RecyclerView lignesList;
		TextView heureDepart;
		TextView heureArrivee;
		TextView tempsTotal;
		TextView tempsMarche;
		RelativeLayout clickableArea;
		View colorBand;

		ImageView alerteTrafic;
		ImageView alerteTravaux;

		public ItineraireViewHolder(View root) {
			super(root);
			separator = root.findViewById(R.id.itineraire_alerte_separator);
			alerteContainer = (LinearLayout)root.findViewById(R.id.itineraire_alerte);
			lignesList = (RecyclerView)root.findViewById(R.id.itineraire_lignes);
			heureDepart = (TextView)root.findViewById(R.id.itineraire_heure_depart);
			heureArrivee = (TextView)root.findViewById(R.id.itineraire_heure_arrivee);
			tempsTotal = (TextView)root.findViewById(R.id.itineraire_temps_total);
			tempsMarche = (TextView)root.findViewById(R.id.itineraire_temps_marche);
			clickableArea = (RelativeLayout)root.findViewById(R.id.itineraire_clickable_area);
			colorBand = root.findViewById(R.id.itineraire_bande_couleur);

			alerteTrafic = (ImageView)root.findViewById(R.id.itineraire_picto_alertes_trafic);
			alerteTravaux = (ImageView)root.findViewById(R.id.itineraire_picto_alertes_travaux);

			alerteTrafic.setOnClickListener(this);
			alerteTravaux.setOnClickListener(this);

			clickableArea.setOnClickListener(this);
		}

		/**
		 * Dispatches by view id and looks the journey up from getAdapterPosition at click time
		 * rather than caching it. Both icons pass the full perturbation list of every type, tagged
		 * 1 for the trafic icon and 2 for the travaux icon.
		 */
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.itineraire_clickable_area:
					if (clickListener != null) {
						clickListener.onTrajetSelected(getTrajet(getAdapterPosition()));
					}
					break;
				case R.id.itineraire_picto_alertes_trafic:
					if (alertListener != null) {
						alertListener.onPerturbationsRequested(collectPerturbations(getTrajet(getAdapterPosition())),
								1);
					}
					break;
				case R.id.itineraire_picto_alertes_travaux:
					if (alertListener != null) {
						alertListener.onPerturbationsRequested(collectPerturbations(getTrajet(getAdapterPosition())),
								2);
					}
					break;
			}
		}
	}

	/**
	 * Keeps, in order, the steps whose line id and line type are both non-empty; a null in either
	 * value would throw a NullPointerException from isEmpty.
	 */
	private List<Etape> filterEtapes(List<Etape> etapes) {
		List<Etape> grades = new ArrayList<>();
		for (Etape etape : etapes) {
			if (!etape.getIdLigne().isEmpty() && !etape.getLigneType().isEmpty()) {
				grades.add(etape);
			}
		}

		return grades;
	}

	/**
	 * Concatenates every step's perturbations in step order without removing duplicates. An empty
	 * result hides the alert area in onBindViewHolder.
	 */
	private List<Perturbation> collectPerturbations(Trajet trajet) {

		List<Perturbation> listPerturbations = new ArrayList<>();
		for (Etape etape : trajet.getListEtapes()) {
			listPerturbations.addAll(etape.getPerturbations());
		}

		return listPerturbations;
	}
}
