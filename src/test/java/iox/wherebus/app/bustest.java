/*
 * Tests live tracking of a chosen bus against the stub server, which the busServer rule starts
 * with a one-second tick. Each test picks a place and a bus through launcher's choose, drives the
 * main looper with run and until, and reads mapmodule's fields directly. The tests cover
 * connecting the line, marker moves, the distance or arrival bar, a bus leaving service,
 * reconnecting after the server drops and camera follow mode.
 */
package iox.wherebus.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPosition;
import anywheresoftware.b4a.objects.MapFragmentWrapper.LatLng;
import anywheresoftware.b4a.objects.MapFragmentWrapper.Marker;
import busserver.server;

import static iox.wherebus.app.launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chosen bus, live. */
@RunWith(launcher.process.class)
public class bustest {
	/**
	 * A fresh server for each test; the runner also gives each test a new process, so statics such
	 * as mostCurrent start unset.
	 */
	@Rule
	public final ExternalResource busServer = server();

	private static Marker bus(mapmodule m) {
		return m._trackbusmarker.getObject();
	}

	@Test
	public void choosingABusConnectsItsLine() {
		mapmodule m = choose(0, 1);
		assertEquals("สาย 1 เบอร์ 101", bus(m).title);
		// The chosen route has 24 points, the same count placetest finds in the drawn polyline.
		assertEquals(24, m._makepoint.getSize());
		assertTrue(BA.handler.hasCallbacks(mapmodule._timeupdata));
		run(1000);
		// After a second, panel4 has slid up from the bottom (100%y) by its height less 11 dip, so
		// 11 dip of it stays below the screen.
		assertEquals(Common.PerYToCurrent(100, m.activityBA) - (m._panel4.getHeight() - Common.DipToCurrent(11)), m._panel4.getTop());
	}

	@Test
	public void updatesMoveTheBusAndTheBarFollowsTheLocation() {
		mapmodule m = choose(0, 1);
		assertEquals("ไม่พบที่อยู่ของคุณ", m._label1.getText());
		LatLng start = bus(m).position;
		// Compares positions by reference: a new LatLng object means an update has moved the
		// marker.
		until("an update moves the bus", () -> bus(m).position != start);
		// subList(2, 24) covers indices 2 to 23, so the new position must be one of the route's
		// [lat, lng] pairs past its first two.
		assertTrue(m._makepoint.getObject().subList(2, 24).contains(java.util.Arrays.asList(bus(m).position.latitude, bus(m).position.longitude)));
		locate(13.4096, 101.054);
		until("a tick recomputes the bar", () -> !m._label1.getText().equals("ไม่พบที่อยู่ของคุณ"));
		// The expected text depends on the history size: fewer than 5 entries gives the distance
		// pattern, otherwise the minutes pattern.
		assertTrue(m._label1.getText(), m._label1.getText().matches(m._historytrack.getSize() < 5 ? "รถเมล์ใกล้สุดห่าง [\\d.]+ กิโลเมตร" : "อีก \\d+ นาที รถเมล์จะมาถึง"));
	}

	@Test
	public void busLeavingServiceResetsTheScreen() {
		// press starts polling before choose, so the box is answered as soon as bus row 3's
		// leaving-service message shows.
		StringBuilder message = press("OK");
		mapmodule m = choose(0, 3);
		until("the bus leaves service", () -> message.length() > 0);
		assertEquals("ขณะนี้รถโดยสารที่ท่านเลือก ได้ออกจากระบบการให้บริการ", message.toString());
		run(1000);
		assertTrue(m._edittext1.getObject().isEnabled());
		assertEquals("", m._edittext1.getText());
		// The line is closed and forgotten, and the periodic update callback is removed.
		assertNull(m._socket._socket);
		assertFalse(BA.handler.hasCallbacks(mapmodule._timeupdata));
	}

	@Test
	public void lostLineReconnects() throws Exception {
		mapmodule m = choose(0, 1);
		// The refused reconnection's box is answered only after the server is up again, so the
		// retry it starts can connect.
		StringBuilder message = press("ลองอีกครั้ง", () -> {
			try {
				server.start(1000);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		server.stop();
		until("the refused reconnection is answered", () -> message.length() > 0);
		assertEquals("ไม่สามารถเชื่อมต่อไปยังเซิฟเวอร์ได้", message.toString());
		boolean progress = false;
		// getShownDialogs also keeps dismissed dialogs, so this finds a reconnect progress dialog
		// shown at any point.
		for (Dialog d : ShadowDialog.getShownDialogs())
			progress |= d instanceof ProgressDialog && "กำลังเชื่อมต่อใหม่".equals(shadowOf((ProgressDialog) d).getMessage().toString());
		assertTrue(progress);
		LatLng before = bus(m).position;
		until("updates come again", () -> bus(m).position != before);
	}

	@Test
	public void followingTheBus() {
		// Locating before choosing matters: the last tap below fails only after the map's location
		// is turned off.
		locate(13.4096, 101.054);
		mapmodule m = choose(0, 1);
		act("tap", "button1");
		assertEquals("ยกเลิก", m._button1.getText());
		assertEquals(Color.rgb(230, 0, 0), ((GradientDrawable) m._button1.getObject().getBackground().getCurrent()).getColor().getDefaultColor());
		LatLng start = bus(m).position;
		// In follow mode, each update moves the camera onto the marker at zoom 18.
		until("the camera follows an update", () -> bus(m).position != start && m._gmap.getObject().camera.target.latitude == bus(m).position.latitude);
		assertEquals(18, m._gmap.getObject().camera.zoom, 0);
		act("tap", "button1");
		assertEquals("ติดตาม", m._button1.getText());
		assertEquals(Color.rgb(0, 123, 192), ((GradientDrawable) m._button1.getObject().getBackground().getCurrent()).getColor().getDefaultColor());
		CameraPosition stays = m._gmap.getObject().camera;
		LatLng now = bus(m).position;
		until("another update", () -> bus(m).position != now);
		// The same camera object means no move followed the update after following was cancelled.
		assertTrue(stays == m._gmap.getObject().camera);
		m._gmap.setMyLocationEnabled(false);
		StringBuilder message = press("OK");
		act("tap", "button1");
		assertEquals("ไม่พบที่อยู่ของคุณกรุณาเปิด GPS", message.toString());
		assertEquals("ติดตาม", m._button1.getText());
	}
}
