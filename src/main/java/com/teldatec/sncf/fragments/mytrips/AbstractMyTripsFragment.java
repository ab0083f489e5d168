/*
 * Base for the screens in the trips area. It inflates a shared layout as a detached root view and
 * supplies the screen title through getTitle2; subclasses can override either one.
 */
package com.teldatec.sncf.fragments.mytrips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatec.sncf.R;
import com.teldatec.sncf.fragments.base.BaseFragment;

public abstract class AbstractMyTripsFragment extends BaseFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing false leaves the view unattached; the fragment framework adds the returned view
		// to the container itself.
		View rootView = inflater.inflate(R.layout.fragment_abstract_my_trips, container, false);
		return rootView;
	}
	
	@Override
	public String getTitle2() {
		return getString(R.string.title_fragment_mytrips);
	}
	
	@Override
    public void onResume() {
		super.onResume();
	}
	
}
