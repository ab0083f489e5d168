/*
 * Shows autocomplete suggestions as list rows and hands filtering to an AutocompleteFilter built
 * in the constructor, which fills this adapter from its publishResults. getView picks a row style
 * from the item's class: regular results are striped by position, section headers get an icon on
 * gray, and the placeholder rows for empty results swallow touches through onTouch.
 * setSelectedGare passes the chosen station to the filter and also keeps it here, where it chooses
 * the message on the empty-result row.
 */
package com.teldatec.sncf.autocomplete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatec.sncf.R;
import com.teldatec.sncf.beans.AucuneGare;
import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.HeaderAutocompletion;
import com.teldatec.sncf.beans.NoResultAutocompletion;
import com.teldatec.sncf.interfaces.HasDisplayName;

import java.util.List;

public class AutocompleteAdapter extends ArrayAdapter<HasDisplayName> implements View.OnTouchListener , Filterable {

	/**
	 * Used to inflate rows and to load strings and drawables.
	 */
	private Context context; 
	private Gare selectedGare;
	/**
	 * Pixel text size of a newly inflated row, restored on every getView because the empty-result
	 * row shrinks it to 13 or 10 dip and a recycled view would otherwise keep that size.
	 */
	private float defaultTextSize;
	
	private Filter filter;
	private Direction direction = Direction.UNKNOWN;
	private FilterType filterType = FilterType.UNKNOWN;
	
	private boolean showIcons;	
	
	/**
	 * The adapter starts empty and rows appear only once the filter's publishResults adds them;
	 * getView inflates item_list_desambig itself rather than using resource.
	 */
	public AutocompleteAdapter(List<Gare> gares, int resource, GareSelectionListener listener, Context context, Direction direction, FilterType filterType, Boolean showIcons) {
		super(context, resource);

		this.context = context;	
		filter = new AutocompleteFilter(context, gares, listener, this, filterType);		
		this.direction = direction;  
		this.filterType = filterType;
		this.showIcons  = showIcons;
		
	}
	
	/**
	 * Same as the first constructor, but isForElevator is forwarded to the filter, where it picks
	 * the no-station message for GARE searches.
	 */
	public AutocompleteAdapter(List<Gare> gares, int resource, GareSelectionListener listener, Context context, Direction direction, FilterType filterType, Boolean showIcons, Boolean isForElevator) {
		super(context, resource);

		this.context = context;	
		filter = new AutocompleteFilter(context, gares, listener, this, filterType, isForElevator);		
		this.direction = direction;  
		this.filterType = filterType;
		this.showIcons  = showIcons;
		
	}

	/**
	 * Returning true consumes every touch on a row carrying this listener, so header and
	 * placeholder rows cannot be picked; regular rows get a null listener instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;		
		int bg    = -1;
		
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater li = LayoutInflater.from(context);
			view = li.inflate(R.layout.item_list_desambig, parent, false);
			defaultTextSize = ((TextView) view.findViewById(R.id.txtGareName)).getTextSize();
		}
		
		// Cleared first because a recycled view may still carry the consuming listener from an
		// earlier placeholder or header row.
		view.setOnTouchListener(null);
		((TextView) view.findViewById(R.id.txtGareName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		
		HasDisplayName item = getItem(position);
		

		if (item instanceof AucuneGare) {    
			
			view.setOnTouchListener(this);
			
			ImageView img = (ImageView) view.findViewById(R.id.img_header);
			
			// Stripes alternate: even positions are white and odd ones light gray (230,230,230),
			// so position 3 is gray.
			if (position % 2 == 0) {
				bg = Color.WHITE;
			} else {
				bg = Color.rgb(230, 230, 230);
			}

		    TextView txtGareName = (TextView) view.findViewById(R.id.txtGareName);  
		    txtGareName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			img.setVisibility(View.GONE);

			// The direction-specific messages apply only when a station is already selected and
			// the item reports results on other lines; UNKNOWN falls back to the plain message.
			if (this.selectedGare != null && ((AucuneGare) item).hasResultsOnOtherLines) {
				switch (this.direction) {
					case ORIGIN:
						txtGareName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						txtGareName.setText(context.getString(R.string.no_origin_for_destination));					
						break;
					case DESTINATION:
						txtGareName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						txtGareName.setText(context.getString(R.string.no_destination_for_origin));						
						break;

					default:
						txtGareName.setText(context.getString(R.string.no_station_found));						
						break;
				}
			} else { 
				txtGareName.setText(context.getString(R.string.no_station_found));			
			}
			
			txtGareName.setBackgroundColor(bg);
			
			view.findViewById(R.id.relativeLayout).setBackgroundColor(bg);

			txtGareName.setTextColor(Color.BLACK);
						
		} else if (item instanceof HeaderAutocompletion ) {
			
			TextView txtGareName = (TextView) view.findViewById(R.id.txtGareName); 
			ImageView img  = (ImageView) view.findViewById(R.id.img_header);

			txtGareName.setText(item.getDisplayName());			
			view.setOnTouchListener(this);
		
			Drawable drawable;
			// The icon is chosen by comparing the header's displayed text with these literals, so
			// a header whose text differs gets a transparent drawable.
			switch (item.getDisplayName()) {
				case "Gare :":
					drawable = ContextCompat.getDrawable(context, R.drawable.autocom_gare);
					break;
				case "Enseigne :":
					drawable = ContextCompat.getDrawable(context, R.drawable.autocomp_enseignes);
					break;
				case "Service :":
					drawable = ContextCompat.getDrawable(context, R.drawable.autocomp_services);
					break;
				default:
					drawable = ContextCompat.getDrawable(context, android.R.color.transparent);
					break;
			}
			
			img.setImageDrawable(drawable);
		
			img.setVisibility(View.VISIBLE);
		
			bg = Color.rgb(120, 120, 120);
			txtGareName.setBackgroundColor(bg);
			img.setBackgroundColor(bg);
		 
			view.findViewById(R.id.relativeLayout).setBackgroundColor(bg);
			
			txtGareName.setTextColor(Color.WHITE);
			
		} else if (item instanceof NoResultAutocompletion) {
			
			// Placeholder added by the filter when a search found nothing; it shows the station
			// icon whatever showIcons says and cannot be selected.
			view.setOnTouchListener(this);
			
			bg = Color.WHITE;			
			view.findViewById(R.id.relativeLayout).setBackgroundColor(bg);
			
			TextView txtGareName = (TextView) view.findViewById(R.id.txtGareName);  			
			txtGareName.setBackgroundColor(bg);			
			txtGareName.setTextColor(Color.BLACK);			
			
			ImageView img = (ImageView) view.findViewById(R.id.img_header);			
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.picto_gare));
			img.setBackgroundColor(bg);
			
			txtGareName.setText(item.getDisplayName());
			
		} else {
			
			// Regular results (stations, services, enseignes) stay selectable.
			view.setOnTouchListener(null);
			
			TextView txtGareName = (TextView) view.findViewById(R.id.txtGareName); 
			ImageView img = (ImageView) view.findViewById(R.id.img_header);
			txtGareName.setText(item.getDisplayName());
			
			if (position % 2 == 0) {
				bg = Color.WHITE;
			} else {
				bg = Color.rgb(230, 230, 230);
			}
			
			txtGareName.setBackgroundColor(bg);
			txtGareName.setTextColor(Color.BLACK);
			img.setBackgroundColor(bg);
			// showIcons only affects these regular rows.
			if (this.showIcons) {				
				img.setVisibility(View.VISIBLE);				
				img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.picto_gare));				
			} else {				
				img.setVisibility(View.GONE);				
			}	
			
			view.findViewById(R.id.relativeLayout).setBackgroundColor(bg);
						
		}
		
		return view;
		
	}
	
	@Override
	public Filter getFilter() {
		
		return filter;
		
	}
	
	/**
	 * Stores the selection only when the filter is an AutocompleteFilter, which both constructors
	 * ensure, so the row message here and the station restriction in the filter stay in step.
	 */
	public void setSelectedGare(Gare selectedGare) {     

		if (filter instanceof AutocompleteFilter) {

			this.selectedGare = selectedGare;
			((AutocompleteFilter) this.filter).setSelectedGare(selectedGare);

		}
		
	}		
	
	/**
	 * Which field this list serves; read only when building the empty-result message.
	 */
	public enum Direction	{
		
		ORIGIN,
		DESTINATION,
		UNKNOWN;
		
	}

	/**
	 * Chooses the sections performFiltering builds: ALL and UNKNOWN give services then stations,
	 * each under a header, while SERVICE or GARE gives that one section without a header.
	 */
	public enum FilterType {
		
		UNKNOWN,
		ALL,
		GARE,
		SERVICE;
	}

}
