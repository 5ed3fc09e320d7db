// Stand-in for the Google Maps SDK, which no registry serves: a map that keeps its camera and
// settings but draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap
{
	private CameraPosition m_camera = new CameraPosition(new LatLng(0, 0), 2);
	private final UiSettings m_ui_settings = new UiSettings();
	private boolean m_my_location;

	public static class UiSettings
	{
		public boolean zoomGestures, scrollGestures, mapToolbar;

		public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
		public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
		public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
	}

	public UiSettings getUiSettings()
	{
		return m_ui_settings;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		m_my_location = enabled;
	}

	public CameraPosition getCameraPosition()
	{
		return m_camera;
	}

	public void moveCamera(CameraUpdate update)
	{
		m_camera = update.position;
	}
}
