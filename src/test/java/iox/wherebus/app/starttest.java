/*
 * Starts the app and checks two things: with a local bus server up, the map screen's two lists,
 * its my-location setting and its first camera; with no server, the error toast from main and then
 * the one from the map screen.
 */
package iox.wherebus.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMap;
import busserver.server;

import static iox.wherebus.app.launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start. */
@RunWith(launcher.process.class)
public class starttest {
	@Test
	public void listsPlacesAndMenuAndShowsTheMap() throws Exception {
		// The finally block stops the server even when an assertion fails.
		server.start(1000);
		try {
			mapmodule m = open();
			assertEquals(Arrays.asList("ตลาดสด", "โรงพยาบาล", "สถานีขนส่ง", "มหาวิทยาลัย"), rows(m._listview1.getObject()));
			assertEquals(Arrays.asList("ตารางเวลา", "เกี่ยวกับโครงการ"), rows(m._listview2.getObject()));
			GoogleMap map = m._gmap.getObject();
			assertTrue(map.myLocationEnabled);
			// The camera starts on this point at zoom 10.
			assertEquals(13.4128433, map.camera.target.latitude, 0);
			assertEquals(101.0620457, map.camera.target.longitude, 0);
			assertEquals(10, map.camera.zoom, 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void serverDownShowsBothErrors() {
		start();
		// No server runs in this test, so the connection is refused; main's toast comes first and
		// the map screen's second.
		until("main's toast", () -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error: java.net.ConnectException"));
		until("the map screen's toast", () -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error TrackAllBus not Initialized"));
		// Both errors still leave the map screen on top.
		assertTrue(top().get() instanceof mapmodule);
	}
}
