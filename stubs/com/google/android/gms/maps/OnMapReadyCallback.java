// Stand-in for the Google Maps SDK, which no registry serves: only the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
