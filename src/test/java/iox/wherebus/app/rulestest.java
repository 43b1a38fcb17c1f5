/*
 * Checks mapmodule's route distance and its status bar on a straight route whose points are 0.005
 * degrees of latitude apart at longitude 101.0. The first test compares _distancebymakepoint with
 * whole steps measured by _getdistance. The second fills the module's route, bus marker and
 * history track by hand, calls _updatabar after each change and reads label1.
 */
package iox.wherebus.app;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import static iox.wherebus.app.launcher.*;
import static org.junit.Assert.assertEquals;

/** The rules that the distance and the arrival rest on, on a straight route of equal steps. */
@RunWith(launcher.process.class)
public class rulestest {
	/**
	 * Point i lies at latitude 13.40 + 0.005 * i, so route(8) runs from 13.40 to 13.435, and each
	 * point is a two-element [latitude, longitude] list.
	 */
	private static List route(int points) {
		List route = new List();
		route.Initialize();
		for (int i = 0; i < points; i++)
			route.Add(new ArrayList<Object>(Arrays.asList(13.40 + 0.005 * i, 101.0)));
		return route;
	}

	@Test
	public void distanceRunsAlongTheRouteBetweenTheNearestPoints() throws Exception {
		double step = mapmodule._getdistance(13.40, 101.0, 13.405, 101.0);
		// From 13.405 (point 1) to 13.43 (point 6) is five steps, and the next line checks the
		// same result with the ends swapped.
		assertEquals(Common.Round2(5 * step, 2), mapmodule._distancebymakepoint(route(8), 13.405, 101.0, 13.43, 101.0), 0);
		assertEquals(Common.Round2(5 * step, 2), mapmodule._distancebymakepoint(route(8), 13.43, 101.0, 13.405, 101.0), 0);
		double off = mapmodule._getdistance(13.405, 101.01, 13.405, 101.0);
		// A start 0.01 degrees of longitude east of point 1 adds that leg to the five steps along
		// the route.
		assertEquals(Common.Round2(off + 5 * step, 2), mapmodule._distancebymakepoint(route(8), 13.405, 101.01, 13.43, 101.0), 0);
	}

	@Test
	public void barShowsDistanceOrMinutes() throws Exception {
		mapmodule m = open();
		m._makepoint = route(12);
		m._trackbusmarker = m._gmap.AddMarker(13.44, 101.0, "bus");
		m._historytrack = route(4);
		for (int i = 0; i < 4; i++) {
			Map point = new Map();
			point.Initialize();
			point.getObject().put("latitude", 13.40 + 0.005 * i);
			point.getObject().put("longitude", 101.0);
			m._historytrack.getObject().set(i, point.getObject());
		}
		mapmodule._updatabar();
		assertEquals("ไม่พบที่อยู่ของคุณ", m._label1.getText());
		locate(13.40, 101.0);
		mapmodule._updatabar();
		// The user at 13.40 and the bus marker at 13.44 are eight steps apart, shown as 4.45
		// kilometres.
		assertEquals("รถเมล์ใกล้สุดห่าง 4.45 กิโลเมตร", m._label1.getText());
		// The added entry is the same map object as entry 3, so both entries now read latitude
		// 13.42.
		m._historytrack.Add(m._historytrack.Get(3));
		((Map.MyMap) m._historytrack.Get(4)).put("latitude", 13.42);
		mapmodule._updatabar();
		assertEquals("อีก 4 นาที รถเมล์จะมาถึง", m._label1.getText());
		// Once every entry holds one place, the bar goes back to showing the distance.
		for (int i = 0; i < 4; i++)
			m._historytrack.getObject().set(i, m._historytrack.Get(4));
		mapmodule._updatabar();
		assertEquals("รถเมล์ใกล้สุดห่าง 4.45 กิโลเมตร", m._label1.getText());
	}
}
