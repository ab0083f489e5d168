/*
 * Holds Service objects grouped by station code in servicesByCode, plus a flat allServices list.
 * Only loadFakeServices fills them: it puts one service under "MEL" and five under "ZZZZ". init
 * does nothing, so getInstance leaves both collections null until loadFakeServices is called.
 * getServices resolves a search string to Gares through RefGareLigneProviderImpl and then looks up
 * each Gare's services by its code.
 */
package com.teldatec.sncf.provider;

import android.content.Context;

import com.teldatec.sncf.beans.Gare;
import com.teldatec.sncf.beans.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProviderImpl implements ServiceProvider {

	private static ServiceProvider instance;
	private final Context context;
	/**
	 * Each Service stored here is also the same object held in allServices.
	 */
	private Map<String, List<Service>> servicesByCode;
	private List<Service> allServices;

	private ServiceProviderImpl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ServiceProvider getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceProviderImpl(context.getApplicationContext());
			instance.init();
		}
		return instance;
	}

	@Override
	public void init() {
	}

	@Override
	public void loadFakeServices() {

		// Each call replaces both collections and does not add to them.
		servicesByCode = new HashMap<String, List<Service>>();
		allServices = new ArrayList<Service>();

		Service service = new Service();
		service.setName("Agence Transilien");
		allServices.add(service);
		ArrayList<Service> gareServices = new ArrayList<Service>();
		gareServices.add(service);
		servicesByCode.put("MEL", gareServices);

		// End code MEL

		// Fake
		gareServices = new ArrayList<Service>();
		String[] names = new String[] { "Distributeur de billets", "Guichet",
				"Parking", "Point retrait colis", "Vente à emporter" };
		for (String name : names) {
			service = new Service();
			service.setName(name);
			allServices.add(service);
			gareServices.add(service);
		}
		servicesByCode.put("ZZZZ", gareServices);
		// End code fake
	}

	public List<Service> getServicesForGare(Gare gare) {
		// A null gare gives an empty list, while a code with no entry gives null from the map.
		return gare == null ? new ArrayList<Service>() : getServicesByCode(gare
				.getCodeTR3A());
	}

	public List<Service> getServicesByCode(String code) {
		return servicesByCode.get(code);
	}

	@Override
	public List<String> getServiceNames() {

		List<String> result = new ArrayList<String>();

		for (List<Service> services : servicesByCode.values()) {
			for (Service s : services) {
			}
		}

		return result;
	}
	
	@Override
	public List<Service> getServices(String gare, String currentSelectedGare) {
		List<Service> services = new ArrayList<Service>();
		// The search string is matched exactly against the values indexed by
		// RefGareLigneProviderImpl.
		List<Gare> result = RefGareLigneProviderImpl.getInstance(context).searchGares(gare);
		for(Gare g : result){
			List<Service> serviceList = getServicesForGare(g);
			// Codes with no entry come back as null from getServicesByCode, so they are skipped
			// here.
			if (serviceList != null && serviceList.size() > 0) {
				for (Service s : serviceList) {
				}
			}
		}

		return services;
	}

}
