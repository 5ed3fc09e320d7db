// Stand-in for the Google Maps SDK, which no registry serves: a fragment showing a plain
// placeholder, whose map is handed over on the main thread as the real one does.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment
{
	private final GoogleMap m_map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xCF, 0xE3, 0xC8));
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(m_map));
	}
}
