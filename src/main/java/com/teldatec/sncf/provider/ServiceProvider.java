/*
 * Declares setup, filling and querying of Service objects, including a search by station.
 */
package com.teldatec.sncf.provider;

import com.teldatec.sncf.beans.Service;

import java.util.List;

public interface ServiceProvider {
	
	public void init();
	
	public void loadFakeServices();
	
	public List<String> getServiceNames();
	
	List<Service> getServices(String search, String currentSelectedGare );
}
