/*
 * Callback receiving the single station left after autocomplete filtering.
 */
package com.teldatec.sncf.autocomplete;

import com.teldatec.sncf.beans.Gare;

public interface GareSelectionListener {

	public void onGareSelected(Gare gare);

}
