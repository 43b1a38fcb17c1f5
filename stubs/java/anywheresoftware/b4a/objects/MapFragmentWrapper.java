// Stand-in for Google's map (play services), a renderer and service that can't be had here: a plain view that lists the camera,
// the polylines and a tappable row for each marker, keeping them all to be read back.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

public class MapFragmentWrapper {
	private GoogleMap map;

	/** The stand-in is that service, so it is always there. */
	public boolean IsGooglePlayServicesAvailable(BA ba) {
		return true;
	}

	public void Initialize(BA ba, String eventName, ViewGroup parent) {
		map = new GoogleMap(ba, eventName, parent);
		BA.handler.post(() -> ba.raiseEvent(this, eventName + "_ready"));
	}

	public GoogleMapWrapper GetMap() {
		GoogleMapWrapper w = new GoogleMapWrapper();
		w.setObject(map);
		return w;
	}

	public static class LatLng {
		public final double latitude, longitude;

		LatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public String toString() {
			return latitude + ", " + longitude;
		}
	}

	public static class CameraPosition {
		public final LatLng target;
		public final float zoom;

		CameraPosition(LatLng target, float zoom) {
			this.target = target;
			this.zoom = zoom;
		}
	}

	public static class Marker {
		public final String title;
		public LatLng position;
		public final TextView view;

		Marker(String title, LatLng position, TextView view) {
			this.title = title;
			this.position = position;
			this.view = view;
		}

		void show() {
			view.setText("marker " + title + " at " + position);
		}
	}

	public static class Polyline {
		public int color;
		public java.util.List<Object> points = new ArrayList<>();
	}

	public static class GoogleMap {
		public final ArrayList<Marker> markers = new ArrayList<>();
		public final ArrayList<Polyline> polylines = new ArrayList<>();
		public CameraPosition camera;
		public boolean myLocationEnabled;
		private final BA ba;
		private final String eventName;
		private final LinearLayout view;
		private final TextView status;

		GoogleMap(BA ba, String eventName, ViewGroup parent) {
			this.ba = ba;
			this.eventName = eventName;
			// Taps on the map itself raise nothing here, unlike the library, which raises
			// <event>_mapclick.
			view = new LinearLayout(parent.getContext());
			view.setOrientation(LinearLayout.VERTICAL);
			status = new TextView(parent.getContext());
			view.addView(status);
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		void show() {
			status.setText("map: camera " + (camera == null ? "-" : camera.target + " zoom " + camera.zoom) + ", " + polylines.size() + " polylines");
			for (Marker m : markers)
				m.show();
		}
	}

	public static class GoogleMapWrapper extends AbsObjectWrapper<GoogleMap> {
		public void setMyLocationEnabled(boolean enabled) {
			getObject().myLocationEnabled = enabled;
		}

		public boolean getMyLocationEnabled() {
			return getObject().myLocationEnabled;
		}

		/** Initialized only while my-location is on and the device knows where it is. */
		public LatLngWrapper getMyLocation() {
			LatLngWrapper w = new LatLngWrapper();
			Location l = getObject().myLocationEnabled ? ((LocationManager) getObject().ba.context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (l != null)
				w.Initialize(l.getLatitude(), l.getLongitude());
			return w;
		}

		public void AnimateCamera(CameraPosition camera) {
			// The camera is set at once and raises no <event>_camerachange, unlike the library,
			// which moves the camera over time and raises that event.
			getObject().camera = camera;
			getObject().show();
		}

		public MarkerWrapper AddMarker(double lat, double lng, String title) {
			return AddMarker3(lat, lng, title, null);
		}

		/** A tap on the marker's row raises <event>_markerclick(marker). */
		public MarkerWrapper AddMarker3(double lat, double lng, String title, Bitmap icon) {
			GoogleMap map = getObject();
			MarkerWrapper w = new MarkerWrapper();
			w.setObject(new Marker(title, new LatLng(lat, lng), new TextView(map.view.getContext())));
			if (icon != null)
				w.getObject().view.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(map.view.getResources(), icon), null, null, null);
			w.getObject().view.setOnClickListener(v -> map.ba.raiseEvent(w, map.eventName + "_markerclick", w));
			map.markers.add(w.getObject());
			map.view.addView(w.getObject().view);
			map.show();
			return w;
		}

		public PolylineWrapper AddPolyline() {
			PolylineWrapper w = new PolylineWrapper();
			w.setObject(new Polyline());
			getObject().polylines.add(w.getObject());
			getObject().show();
			return w;
		}

		public void Clear() {
			for (Marker m : getObject().markers)
				getObject().view.removeView(m.view);
			getObject().markers.clear();
			getObject().polylines.clear();
			getObject().show();
		}
	}

	public static class LatLngWrapper extends AbsObjectWrapper<LatLng> {
		public void Initialize(double lat, double lng) {
			setObject(new LatLng(lat, lng));
		}

		public double getLatitude() {
			return getObject().latitude;
		}

		public double getLongitude() {
			return getObject().longitude;
		}
	}

	public static class CameraPositionWrapper extends AbsObjectWrapper<CameraPosition> {
		public void Initialize(double lat, double lng, float zoom) {
			setObject(new CameraPosition(new LatLng(lat, lng), zoom));
		}
	}

	public static class MarkerWrapper extends AbsObjectWrapper<Marker> {
		public String getTitle() {
			return getObject().title;
		}

		public LatLngWrapper getPosition() {
			LatLngWrapper w = new LatLngWrapper();
			w.setObject(getObject().position);
			return w;
		}

		public void setPosition(LatLngWrapper position) {
			getObject().position = position.getObject();
			getObject().show();
		}
	}

	public static class PolylineWrapper extends AbsObjectWrapper<Polyline> {
		public void setColor(int color) {
			getObject().color = color;
		}

		public void setPoints(List points) {
			getObject().points = points.getObject();
		}
	}
}
