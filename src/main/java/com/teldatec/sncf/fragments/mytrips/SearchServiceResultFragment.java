/*
 * Lists the services for one line and one service type. newInstance stores the type, line and
 * proximity flag as arguments. onCreateView reads them back to label the screen, show or hide the
 * proximity text, and fill a ServiceAdapter from the provider's result. The views are bound in
 * onCreateView and unbound in onDestroyView.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldatec.sncf.R;
import com.teldatec.sncf.adapters.ServiceAdapter;
import com.teldatec.sncf.beans.Service;
import com.teldatec.sncf.provider.ServiceProvider;
import com.teldatec.sncf.provider.ServiceProviderImpl;

import java.util.List;

public class SearchServiceResultFragment extends AbstractMyTripsFragment
{
	@Bind(R.id.type)
	TextView typeTextView;

	@Bind(R.id.proximity)
	TextView proximityTextView;
	
	@Bind(R.id.listResult)
	ListView listResult;
	
	ServiceAdapter resultAdapter = null;

	/**
	 * The argument keys must match the ones read in onCreateView. Example: newInstance(type,
	 * ligne, true) makes proximityTextView visible.
	 */
	public static SearchServiceResultFragment newInstance(String type, String ligne, boolean isProximityShown)
	{
		SearchServiceResultFragment fragment = new SearchServiceResultFragment();

		Bundle args = new Bundle();

		args.putString("TYPE", type);
		args.putString("LIGNE", ligne);
		args.putBoolean("PROXIMITY", isProximityShown);

		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_search_service_result, container, false);
		ButterKnife.bind(this, rootView);
		typeTextView.setText(getArguments().getString("TYPE"));
        // INVISIBLE rather than GONE keeps the text's space in the layout when proximity is not
        // shown.
        proximityTextView.setVisibility(getArguments().getBoolean("PROXIMITY") ? View.VISIBLE : View.INVISIBLE);
		
		/**
		 * Liste des services
		 */
		resultAdapter = new ServiceAdapter(getActivity(), R.layout.item_service);
		listResult.setAdapter(resultAdapter);

		ServiceProvider serviceProvider = ServiceProviderImpl.getInstance(getActivity());
        // The line and type arguments select the services; each result is added to the adapter in
        // the order returned.
        List<Service> services = serviceProvider.getServices(getArguments().getString("LIGNE"), getArguments().getString("TYPE"));
		for (Service service : services)
		{
			resultAdapter.add(service);
		}
		resultAdapter.notifyDataSetChanged();

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
	
	@Override
	public String getTitle2() {
		// Overrides the shared trips title with the service-search title.
		return getString(R.string.title_search_service);
	}
	
}
