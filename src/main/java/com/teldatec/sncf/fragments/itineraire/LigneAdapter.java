/*
 * Shows a journey's steps as a horizontal row of badges: a chevron before every badge except the
 * first, an icon for the transport type, and either a line pictogram or the line id as shortened
 * text. The icon and pictogram both come from a Ligne built from the step. A null step list is
 * replaced by an empty one, so getItemCount returns 0. The context saved in onCreateViewHolder is
 * used during binding.
 */
package com.teldatec.sncf.fragments.itineraire;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.itineraire.Etape;
import com.teldatec.sncf.beans.itineraire.Ligne;

import java.util.ArrayList;
import java.util.List;

public class LigneAdapter extends RecyclerView.Adapter<LigneAdapter.LigneViewHolder> {

	private List<Etape> etapes;
	private Context context;

	public LigneAdapter(List<Etape> etapes) {
		if (etapes == null) {
			this.etapes = new ArrayList<>();
		} else {
			this.etapes = etapes;
		}
	}

	public LigneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		context = parent.getContext();
		View root = LayoutInflater.from(context).inflate(R.layout.item_ligne, parent, false);
		LigneViewHolder viewHolder = new LigneViewHolder(root);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(LigneViewHolder holder, int position) {

		Etape etape = etapes.get(position);

		if (position > 0) {
			holder.chevron.setVisibility(View.VISIBLE);
		} else {
			holder.chevron.setVisibility(View.GONE);
		}

		Ligne l = new Ligne(etape.getIdLigne(), etape.getExternalCode(), etape.getLigneType());
		holder.typeTransport.setImageDrawable(l.getDrawableType(context));

		// Bus lines whose id is not a plain number always show text. Other lines use the pictogram
		// when Ligne supplies one, otherwise the shortened id, except the id "velib", which shows
		// only the type icon.
		if ("Bus".equals(etape.getLigneType()) && !isNumeric(etape.getIdLigne())) {
			holder.numeroLigne.setVisibility(View.GONE);
			holder.defaultLigne.setVisibility(View.VISIBLE);
			holder.defaultLigne.setText(shortenName(etape.getIdLigne()));
		} else {
			Drawable picto = l.getDrawablePicto(context);
			if(picto != null) {
				holder.numeroLigne.setVisibility(View.VISIBLE);
				holder.defaultLigne.setVisibility(View.GONE);
				holder.numeroLigne.setImageDrawable(picto);
			}
			else if(!etape.getIdLigne().equals("velib")){
				holder.numeroLigne.setVisibility(View.GONE);
				holder.defaultLigne.setVisibility(View.VISIBLE);
				holder.defaultLigne.setText(shortenName(etape.getIdLigne()));
			}
			else if(etape.getIdLigne().equals("velib")){
				holder.numeroLigne.setVisibility(View.GONE);
				holder.defaultLigne.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ids longer than seven characters keep their first seven plus "...", so "Express12" becomes
	 * "Express..."; an id of exactly seven characters stays whole.
	 */
	private String shortenName(String str) {

		String res = str;
		if (str.length() > 7) {
			res = str.substring(0, 7) + "...";
		}

		return res;
	}

	public class LigneViewHolder extends RecyclerView.ViewHolder {

		ImageView chevron;
		ImageView typeTransport;
		ImageView numeroLigne;
		TextView defaultLigne;

		public LigneViewHolder(View root) {
			super(root);
			chevron = (ImageView)root.findViewById(R.id.item_ligne_chevron);
			typeTransport = (ImageView)root.findViewById(R.id.item_ligne_type_transport);
			numeroLigne = (ImageView)root.findViewById(R.id.item_ligne_numero_ligne);
			defaultLigne = (TextView)root.findViewById(R.id.item_ligne_default_ligne);
		}
	}

	/**
	 * Accepts an optional sign, digits and an optional decimal part: "12" and "-3.5" match, while
	 * "12A" and "" do not.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("[-+]?\\d+(\\.\\d+)?");  //match a number with optional sign and decimal.
	}

	@Override
	public int getItemCount() {
		return this.etapes.size();
	}
}
