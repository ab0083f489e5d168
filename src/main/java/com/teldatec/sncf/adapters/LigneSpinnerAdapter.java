/*
 * Shows lines in a spinner, where the closed view is a text label built from type and line id and
 * the drop-down rows show the type and pictogram images. The two paths inflate different layouts
 * but share one holder class that has fields for both. Each path fills only the fields of the
 * layout it inflated.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ligne;

import java.util.List;

public class LigneSpinnerAdapter extends ArrayAdapter<Ligne> {
	private LayoutInflater inflater;

	public LigneSpinnerAdapter(Context context, List<Ligne> objects) {
		super(context, R.layout.spinner_item_blog, objects);
		this.inflater = (LayoutInflater) context.getSystemService	(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LigneViewHolder holder;
		View view = convertView;
		
		if(view == null){
			view = inflater.inflate(R.layout.spinner_item_blog, parent,false);
			holder = new LigneViewHolder();
			holder.ligneText = (TextView) view.findViewById(R.id.ligne_text);
			view.setTag(holder);
		} else{
			holder = (LigneViewHolder) view.getTag();
		}
		
		// A position outside the list leaves a recycled view's previous text in place instead of
		// throwing.
		if(position >= 0 && position < getCount()){
			Ligne ligne = getItem(position);
			// The type and the id are joined by one space, so a type X and an id Y give the label
			// X Y.
			String nomLigne = ligne.getType() + " " + ligne.getIdLigne();
			holder.ligneText.setText(nomLigne);
		}
		
		return view;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		LigneViewHolder holder;
		if (view == null) {
			// Drop-down rows use calendar_spinner_layout, so only the image fields and the
			// separator are looked up here, and ligneText stays null in these holders.
			view = inflater.inflate(R.layout.calendar_spinner_layout, parent,false);
			holder = new LigneViewHolder();
			holder.transportTypeImage = (ImageView) view.findViewById(R.id.img_transport_type);
			holder.lineNumberImage = (ImageView) view.findViewById(R.id.img_line_number);
			view.setTag(holder);
		} else {
			holder = (LigneViewHolder) view.getTag();
		}

		if (position == 0) {
			view.findViewById(R.id.item_separator).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.item_separator).setVisibility(View.VISIBLE);
		}

		Ligne ligne = getItem(position);
		Context context = parent.getContext();
		if (context != null) {
			holder.transportTypeImage.setImageDrawable(ligne.getDrawableType(context));
			holder.lineNumberImage.setImageDrawable(ligne.getDrawablePicto(context));
		}
		
		return view;
	}

	public static class LigneViewHolder {
		TextView ligneText;
		ImageView transportTypeImage;
		ImageView lineNumberImage;
	}
}
