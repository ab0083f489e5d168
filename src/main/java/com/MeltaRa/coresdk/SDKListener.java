package com.MeltaRa.coresdk;

/**
 * Told how a licence activation goes (SDKManager.actvateLicense).
 */
public interface SDKListener {
	/**
	 * @param status 0 done, 1 failed, 2 request sent
	 * @param info a text describing the step
	 */
	void licenseAcvationUpdate(int status, String info);
}
