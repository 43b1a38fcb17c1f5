/*
 * Tests the map screen's cancel button, the side menu, the timetable and about screens its rows
 * open, the bus info screen and leaving with back. Each test starts the app against the stub
 * server, acts on views by tag and gives animations a second of looper time before checking
 * positions.
 */
package iox.wherebus.app;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import busserver.server;

import static iox.wherebus.app.launcher.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cancel, the side menu and its screens, bus info, leaving. */
@RunWith(launcher.process.class)
public class menutest {
	@Rule
	public final ExternalResource busServer = server();

	@Test
	public void cancelResetsTheScreen() {
		mapmodule m = choose(0, 1);
		act("tap", "button2");
		run(1000);
		assertEquals("", m._edittext1.getText());
		assertTrue(m._edittext1.getObject().isEnabled());
		assertFalse(BA.handler.hasCallbacks(mapmodule._timeupdata));
		// Cancel slides both panel4 and panel8 to the screen's bottom edge, 100%y.
		assertEquals(Common.PerYToCurrent(100, m.activityBA), m._panel4.getTop());
		assertEquals(Common.PerYToCurrent(100, m.activityBA), m._panel8.getTop());
		assertEquals(View.VISIBLE, m._panel3.getObject().getVisibility());
		assertTrue(m._gmap.getObject().markers.isEmpty() && m._gmap.getObject().polylines.isEmpty());
	}

	@Test
	public void sideMenuOpensSnapsBackAndCloses() {
		mapmodule m = open();
		// The closed menu sits 70% of the screen width to the left of it.
		int closed = -Common.PerXToCurrent(70, m.activityBA);
		act("tap", "button3");
		run(1000);
		assertEquals(0, m._panel5.getLeft());
		assertEquals(View.VISIBLE, m._panel6.getObject().getVisibility());
		// A 50-pixel drag (200 to 150) isn't enough and the menu snaps back; the 250-pixel drag
		// below (300 to 50) closes it.
		drag(m._panel6.getObject(), 200, 150);
		run(1000);
		assertEquals(0, m._panel5.getLeft());
		drag(m._panel6.getObject(), 300, 50);
		run(1000);
		assertEquals(closed, m._panel5.getLeft());
		assertEquals(View.GONE, m._panel6.getObject().getVisibility());
		act("tap", "button3");
		run(1000);
		// Tapping the shade panel6 closes the open menu as well.
		act("tap", "panel6");
		run(1000);
		assertEquals(closed, m._panel5.getLeft());
		assertEquals(View.GONE, m._panel6.getObject().getVisibility());
	}

	@Test
	public void menuRowsOpenTimetableAndAbout() {
		open();
		act("item", "listview2 0");
		run(500);
		assertTrue(top().get() instanceof timetable);
		assertTrue(screen().contains("สาย 1: 06:00"));
		act("back", "");
		run(500);
		assertTrue(top().get() instanceof mapmodule);
		act("item", "listview2 1");
		run(500);
		assertTrue(top().get() instanceof appinfo);
	}

	@Test
	public void busMarkerOpensBusInfo() {
		choose(0, 1);
		// Tapping the route's start marker stays on the map; only a bus marker opens businfo.
		act("marker", "จุดเริ่มต้น");
		run(500);
		assertTrue(top().get() instanceof mapmodule);
		act("marker", "สาย 1 เบอร์ 101");
		run(500);
		assertTrue(top().get() instanceof businfo);
		assertEquals("สาย 1 เบอร์ 101", ((TextView) top().get().getWindow().getDecorView().findViewWithTag("label1")).getText().toString());
	}

	@Test
	public void backOnTheMapLeavesTheApp() {
		open();
		act("back", "");
		run(500);
		// Back finishes the map; main resumes, finds _gexit set and finishes too, which empties
		// the stack.
		assertTrue(main._gexit);
		assertTrue(stack.isEmpty());
	}
}
