/*
 * Stores the last fix of each location batch in the shared Cs.currentLoc, where the new-order
 * request reads its coordinates.
 */
package com.jalrilix.dev.Activity

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.jalrilix.dev.Common.Cm
import com.jalrilix.dev.Common.Cs

class MainActivityLocationCallback : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        Cs.currentLoc = locationResult.lastLocation
        Cm.sop("val of loc in mLastLocCallBack " + Cs.currentLoc)
    }
}
