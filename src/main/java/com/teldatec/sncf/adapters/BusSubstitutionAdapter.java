/*
 * Lists upcoming substitution bus departures, each row showing its date, its time and its
 * upper-cased direction, plus an optional pictogram for departures due within the next half hour.
 * The context is taken from the parent in onCreateViewHolder and later used by the click handlers
 * for the network check and the error toasts. Tapping the direction or the pictogram hands that
 * row's detail or tracking URL to the listener, but only while a connection is active; otherwise a
 * connection-error toast is shown.
 */
package com.teldatec.sncf.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatec.sncf.R;
import com.teldatec.sncf.analytics.AppHelper;
import com.teldatec.sncf.application.TransilienEtMoi;
import com.teldatec.sncf.beans.bus_substitution.NextDepartureObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BusSubstitutionAdapter extends RecyclerView.Adapter<BusSubstitutionAdapter.BusSubstitutionHolder> {

	private List<NextDepartureObject> objects;
	private BusSubstitutionListener listener;
	private Context context;
	/**
	 * When false, no row shows the pictogram, whatever its departure time.
	 */
	private final boolean showPicto;

	public BusSubstitutionAdapter(List<NextDepartureObject> objects, BusSubstitutionListener listener, boolean showPicto) {
		this.objects = objects;
		this.listener = listener;
		this.showPicto = showPicto;
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public BusSubstitutionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bus_substitution, parent, false);
		// Stored so that isNetworkAvailable and the toasts in the click handlers have a context;
		// every holder is created here, so the field is set before any click can happen.
		context = parent.getContext();
		return new BusSubstitutionHolder(view);
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(BusSubstitutionHolder holder, int position) {
		NextDepartureObject object = objects.get(position);
		// The timestamp is read as milliseconds since the epoch, which is what Date(long) expects.
		Date date = new Date(object.getTimestamp());
		
		String formattedDate = new SimpleDateFormat("dd/MM", Locale.FRANCE).format(date);
		holder.dateView.setText(formattedDate);
		
		// The quoted h is a literal, so a departure at 14:05 displays as 14h05.
		String formattedDepartureTime = new SimpleDateFormat("HH'h'mm", Locale.FRANCE).format(date);
		holder.departureTimeView.setText(formattedDepartureTime);

		String destination = object.getDirection().toUpperCase();
		holder.destinationView.setText(destination);
		
		// GONE removes the pictogram from the layout, while INVISIBLE hides it but keeps its space
		// in the row.
		if(!showPicto){
			holder.pictoView.setVisibility(View.GONE);
		} else if (!isDepartingSoon(object)){
			holder.pictoView.setVisibility(View.INVISIBLE);
		} else {
			holder.pictoView.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		return objects.size();
	}
	
	/*
	 * Network checker
	 */
	private boolean isNetworkAvailable(){
		ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connection that is still being set up also counts as available.
		return (conn_manager.getActiveNetworkInfo() != null && conn_manager.getActiveNetworkInfo().isConnectedOrConnecting());
	}
	
	private boolean isDepartingSoon(NextDepartureObject next){
		return isDepartingSoon(next.getTimestamp());
	}
	
	private boolean isDepartingSoon(long timestamp){
		Date now = new Date();
		// toMinutes truncates toward zero: a departure 29 min 59 s ahead gives 29 and counts as
		// soon, 30 min ahead gives 30 and does not, and 40 s in the past gives 0 and still counts.
		long diff = TimeUnit.MILLISECONDS.toMinutes(timestamp - now.getTime());
		return (diff < 30 && diff >= 0);
	}

	/*
	 * Holder
	 */
	public class BusSubstitutionHolder extends RecyclerView.ViewHolder {
		
		TextView dateView;
		TextView departureTimeView;
		TextView destinationView;
		ImageView pictoView;

		public BusSubstitutionHolder(View itemView) {
			super(itemView);

			dateView = (TextView) itemView.findViewById(R.id.tvDate);
			departureTimeView = (TextView) itemView.findViewById(R.id.tvDepart);
			destinationView = (TextView) itemView.findViewById(R.id.tvDestinationBusSub);
			destinationView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isNetworkAvailable()){
						// getAdapterPosition is read at click time, so the URL belongs to the
						// row's current position.
						if(listener!=null)
							listener.onDetailRequested(objects.get(getAdapterPosition()).getUrlDetailBus());
					} else {
						Toast.makeText(context, context.getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
					}
				}
			});
			pictoView = (ImageView) itemView.findViewById(R.id.pictoBus);
			pictoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The screen is tracked on every tap, before the network check, so taps made
					// offline are tracked too.
					AppHelper.trackScreen(view.getContext().getString(R.string.bus_sub_localisation_temps_reel),(TransilienEtMoi) view.getContext().getApplicationContext(), new String[0]);
					if(isNetworkAvailable()){
						if(listener!=null)
							listener.onTrackRequested(objects.get(getAdapterPosition()).getUrlSuiviBus());
					} else {
						Toast.makeText(context, context.getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/*
	 * Listener
	 */
	public interface BusSubstitutionListener {
		void onDetailRequested(String url);

		void onTrackRequested(String urlSuiviBus);
	}
}
