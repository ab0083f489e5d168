/*
 * Renders lines in a spinner as two images, a transport-type drawable and a line pictogram, both
 * supplied by the Ligne itself. The closed spinner view and each drop-down row inflate the same
 * layout and cache their images in the same holder class. The two paths differ only in whether the
 * separator is shown.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.Ligne;

import java.util.List;

public class CalendarSpinnerAdapter extends ArrayAdapter<Ligne> {

	private LayoutInflater inflater;

	public CalendarSpinnerAdapter(Context context, List<Ligne> items) {
		// getView and getDropDownView both inflate the layout themselves, so the id given to
		// ArrayAdapter does not shape the rows they return.
		super(context, R.layout.calendar_spinner_layout, items);
		this.inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CalendarSpinnerHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.calendar_spinner_layout, parent, false);
			holder = new CalendarSpinnerHolder();
			holder.transportTypeImage = (ImageView) view.findViewById(R.id.img_transport_type);
			holder.lineNumberImage = (ImageView) view.findViewById(R.id.img_line_number);
			view.setTag(holder);
		} else {
			holder = (CalendarSpinnerHolder) view.getTag();
		}

		Ligne ligne = getItem(position);
		Context context = parent.getContext();
		// The drawables are set only when the parent has a context; otherwise a recycled view
		// keeps its previous images.
		if (context != null) {
			holder.transportTypeImage.setImageDrawable(ligne.getDrawableType(context));
			holder.lineNumberImage.setImageDrawable(ligne.getDrawablePicto(context));
		}

		// The closed spinner shows only the selected line, so its separator is always hidden.
		view.findViewById(R.id.item_separator).setVisibility(View.GONE);

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		CalendarSpinnerHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.calendar_spinner_layout, parent,false);
			holder = new CalendarSpinnerHolder();
			holder.transportTypeImage = (ImageView) view.findViewById(R.id.img_transport_type);
			holder.lineNumberImage = (ImageView) view.findViewById(R.id.img_line_number);
			view.setTag(holder);
		} else {
			holder = (CalendarSpinnerHolder) view.getTag();
		}

		// In the drop-down, the separator appears on every row except the first: with three lines,
		// row 0 has none and rows 1 and 2 show one.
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

	public static class CalendarSpinnerHolder {
		ImageView transportTypeImage;
		ImageView lineNumberImage;
	}
}
