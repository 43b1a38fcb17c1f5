// Android's part, played by Robolectric, for the start command and the tests: opens the activities that the app starts,
// pauses, resumes and finishes them as Android does, passes on the user's taps and prints what the screen shows.
package iox.wherebus.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.BA;
import busserver.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(launcher.process.class)
public class launcher {
	static final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static int toastsShown;

	/** Each test runs in a sandbox of its own: a new process, as each start of the app is. */
	public static class process extends RobolectricTestRunner {
		public process(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName()).build();
		}
	}

	/** The start command: the app runs with the stub server; each line read is a user's action, as in the README. */
	@Test
	public void run() throws Exception {
		boolean up = !Boolean.getBoolean("busserver.down");
		if (up)
			server.start(Long.getLong("busserver.tick", 3000));
		start();
		changed = System.currentTimeMillis();
		Thread input = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
				for (String line; (line = in.readLine()) != null; ) {
					// main shows nothing to act on: it only waits for the server before opening the map screen.
					while (System.currentTimeMillis() - changed < 1500 || shown.startsWith("== main"))
						Thread.sleep(100);
					String[] w = line.trim().split(" ", 2);
					System.out.println("> " + line);
					changed = System.currentTimeMillis();
					BA.handler.post(() -> {
						try {
							act(w[0], w.length > 1 ? w[1] : "");
						} catch (RuntimeException e) {
							System.out.println("?? " + e);
						}
					});
				}
				inputEnded = true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		input.setDaemon(true);
		input.start();
		// A message box holds the main thread in its own loop: the screen is printed from there too.
		Thread printer = new Thread(() -> {
			try {
				while (true) {
					BA.handler.post(launcher::show);
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		printer.setDaemon(true);
		printer.start();
		while (!stack.isEmpty() && !ended())
			run(100);
		System.out.println(stack.isEmpty() ? "== the app has closed" : "== end of input");
		if (up)
			server.stop();
	}

	private static volatile String shown = "";
	private static volatile long changed;
	private static volatile boolean inputEnded;

	private static boolean ended() {
		return inputEnded && System.currentTimeMillis() - changed > 3000;
	}

	/** Prints the screen when it has changed, and each new toast. */
	private static void show() {
		String now = stack.isEmpty() ? shown : screen();
		if (!now.equals(shown)) {
			System.out.print(shown = now);
			changed = System.currentTimeMillis();
		}
		for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++)
			System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		// With no one left to answer, a message box that waits would hold the app for ever.
		if (ended())
			for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
				d.dismiss();
	}

	/** A user's action on the screen on top: see the README. */
	static void act(String action, String what) {
		View root = top().get().getWindow().getDecorView();
		String[] a = what.split(" ");
		switch (action) {
			case "tap":
				root.findViewWithTag(a[0]).performClick();
				break;
			case "item":
				((ListView) root.findViewWithTag(a[0])).performItemClick(null, Integer.parseInt(a[1]), 0);
				break;
			case "marker":
				for (View v : views(root))
					if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("marker " + what + " at"))
						v.performClick();
				break;
			case "drag":
				drag(root.findViewWithTag(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]));
				break;
			case "button":
				AlertDialog box = messageBox();
				for (int which = -3; box != null && which < 0; which++)
					if (box.getButton(which) != null && box.getButton(which).getText().toString().equals(what))
						box.getButton(which).performClick();
				break;
			case "location":
				locate(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
				break;
			case "server":
				try {
					if (what.equals("down"))
						server.stop();
					else
						server.start(Long.getLong("busserver.tick", 3000));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				break;
			case "back":
				top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			default:
				System.out.println("?? " + action);
		}
	}

	/** The stub server, up for each test with a tick of a second. */
	static ExternalResource server() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				server.start(1000);
			}

			@Override
			protected void after() {
				try {
					server.stop();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
	}

	/** Starts the app as its icon does, on a device that lets it use its location. */
	static void start() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		stack.add(Robolectric.buildActivity(main.class).setup());
	}

	static ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Lets the app run for ms of the main looper's time, doing the host's part. */
	static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				try {
					top().pause().stop();
					stack.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			while (!stack.isEmpty() && top().get().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty())
					top().restart().resume();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the app until done holds, for 20 seconds at most. */
	static void until(String what, BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
			run(50);
		assertTrue(what, done.getAsBoolean());
	}

	static StringBuilder press(String button) {
		return press(button, () -> {});
	}

	/** The message box that shows, if any: an alert dialog, not a progress dialog. */
	static AlertDialog messageBox() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog))
				return (AlertDialog) d;
		return null;
	}

	/** Presses, from another thread as a user would, the button of the next message box, doing before first; gives its message. */
	static StringBuilder press(String button, Runnable before) {
		StringBuilder message = new StringBuilder();
		new Thread(() -> {
			for (int i = 0; i < 1500 && message.length() == 0; i++) {
				BA.handler.post(() -> {
					if (message.length() == 0 && messageBox() != null) {
						message.append(shadowOf(messageBox()).getMessage());
						before.run();
						act("button", button);
					}
				});
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
		return message;
	}

	/** Starts the app and runs it until the map screen is ready. */
	static mapmodule open() {
		start();
		until("the map screen is ready", () -> mapmodule.mostCurrent != null && mapmodule.mostCurrent._gmap.IsInitialized() && mapmodule.mostCurrent._gmap.getObject().camera != null);
		return mapmodule.mostCurrent;
	}

	/** Chooses the place and then the bus on the map screen, and runs until the bus's line is connected. */
	static mapmodule choose(int place, int bus) {
		mapmodule m = open();
		act("item", "listview1 " + place);
		until("the place's buses are listed", () -> m._listview3.getObject().getCount() > bus);
		act("item", "listview3 " + bus);
		until("the bus's line is connected", () -> m._panel4.getTop() < anywheresoftware.b4a.keywords.Common.PerYToCurrent(100, m.activityBA));
		return m;
	}

	static void drag(View view, float from, float to) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
	}

	/** The device's last known location. */
	static void locate(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The texts that show on the screen on top and in its dialogs. */
	static String screen() {
		StringBuilder s = new StringBuilder("== " + top().get().getClass().getSimpleName() + "\n");
		text(top().get().getWindow().getDecorView(), s);
		for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
			if (d.isShowing())
				text(d.getWindow().getDecorView(), s.append("-- dialog\n"));
		return s.toString();
	}

	/** Views moved off the screen, as the closed side menu, are marked so. */
	private static void text(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String where = v.getGlobalVisibleRect(new android.graphics.Rect()) ? "" : "(off screen) ";
		if (v instanceof ListView)
			s.append(where).append(v.getTag()).append(": ").append(rows((ListView) v)).append('\n');
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			s.append(where).append(v.getTag() == null ? "" : v.getTag() + ": ").append(((TextView) v).getText()).append('\n');
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				text(((ViewGroup) v).getChildAt(i), s);
	}

	static ArrayList<Object> rows(ListView list) {
		ArrayList<Object> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(list.getItemAtPosition(i));
		return rows;
	}

	private static ArrayList<View> views(View v) {
		ArrayList<View> all = new ArrayList<>();
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all.addAll(views(((ViewGroup) v).getChildAt(i)));
		return all;
	}
}
