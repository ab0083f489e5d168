/*
 * Callback that receives a completed bus substitution check result.
 */
package com.teldatec.sncf.fragments.bussubstitution.listener;

import com.teldatec.sncf.beans.bus_substitution.RequestCheckBusSubstitution;

public interface BusSubstitutionCheckListener {
    public void onBusSubstitutionChecked(RequestCheckBusSubstitution requestMain);
}
