/*
 * Tests choosing a place in listview1 on the map screen. The main test checks the drawn route, its
 * end markers and camera, the locked place field and the list of the place's buses. Two more tests
 * cover a place the server doesn't know and a request to a stopped server.
 */
package iox.wherebus.app;

import android.app.Dialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMap;
import anywheresoftware.b4a.objects.MapFragmentWrapper.LatLng;
import busserver.server;

import static iox.wherebus.app.launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing a place. */
@RunWith(launcher.process.class)
public class placetest {
	@Rule
	public final ExternalResource busServer = server();

	@Test
	public void drawsTheRouteAndListsItsBuses() {
		mapmodule m = open();
		act("item", "listview1 0");
		// Waits for the polyline, then gives the remaining steps and animations another second
		// before checking.
		until("the route is drawn", () -> m._gmap.getObject().polylines.size() == 1);
		run(1000);
		GoogleMap map = m._gmap.getObject();
		assertEquals(Common.Colors.ARGB(255, 236, 233, 0), map.polylines.get(0).color);
		assertEquals(24, map.polylines.get(0).points.size());
		LatLng first = (LatLng) map.polylines.get(0).points.get(0), last = (LatLng) map.polylines.get(0).points.get(23);
		assertEquals("จุดเริ่มต้น", map.markers.get(0).title);
		assertEquals(first.latitude, map.markers.get(0).position.latitude, 0);
		assertEquals(first.longitude, map.markers.get(0).position.longitude, 0);
		assertEquals("จุดสิ้นสุด", map.markers.get(1).title);
		assertEquals(last.latitude, map.markers.get(1).position.latitude, 0);
		assertEquals(last.longitude, map.markers.get(1).position.longitude, 0);
		// The camera centres on the midpoint of the route's ends, e.g. latitudes 13.40 and 13.42
		// give 13.41.
		assertEquals((first.latitude + last.latitude) / 2, map.camera.target.latitude, 1e-9);
		assertEquals((first.longitude + last.longitude) / 2, map.camera.target.longitude, 1e-9);
		assertEquals(12, map.camera.zoom, 0);
		assertEquals("ตลาดสด", m._edittext1.getText());
		assertFalse(m._edittext1.getObject().isEnabled());
		assertEquals(View.VISIBLE, m._button2.getObject().getVisibility());
		// The first row views the route and the buses follow, which is why choose's bus index 1 is
		// the first bus.
		assertEquals(Arrays.asList("ดูเส้นทาง", "สาย 1 เบอร์ 101", "สาย 1 เบอร์ 102", "สาย 2 เบอร์ 201", "สาย 2 เบอร์ 202"), rows(m._listview3.getObject()));
		// panel8 sits 20 dip below panel2's bottom edge.
		assertEquals(m._panel2.getTop() + m._panel2.getHeight() + Common.DipToCurrent(20), m._panel8.getTop());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}

	@Test
	public void unknownPlaceShowsTheServersMessage() {
		mapmodule m = open();
		// The added row becomes index 4, the one clicked below, a name the server rejects.
		m._listview1.AddSingleLine("ที่ไม่มีในระบบ");
		StringBuilder message = press("OK");
		act("item", "listview1 4");
		until("the message box", () -> message.length() > 0);
		// The box shows a fixed prefix followed by the server's own message text.
		assertEquals("เกิดปัญหากับการเชื่อมต่อเซิฟเวอร์ : no place ที่ไม่มีในระบบ", message.toString());
	}

	@Test
	public void failedRequestShowsTheError() throws Exception {
		open();
		// Stopping the server after the map is ready makes only the place request fail, giving a
		// toast with the job's error.
		server.stop();
		act("item", "listview1 0");
		until("the toast", () -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: java.net.ConnectException"));
		// The server is up again before the test ends, where the rule stops it.
		server.start(1000);
	}
}
