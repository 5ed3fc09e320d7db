// Stand-in for the Google Maps SDK, which no registry serves.
package com.google.android.gms.maps.model;

public final class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder
	{
		private LatLng m_target;
		private float m_zoom;

		public Builder target(LatLng target) { m_target = target; return this; }
		public Builder zoom(float zoom) { m_zoom = zoom; return this; }
		/**
		 * Accepts a null target, which the SDK's CameraPosition rejects.
		 */
		public CameraPosition build() { return new CameraPosition(m_target, m_zoom); }
	}
}
