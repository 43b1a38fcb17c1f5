// Stand-in for the runtime's ActivityWrapper: loads res/layout/<name>.xml and binds each view whose tag is t to the module's field _t.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;

	public ActivityWrapper(BA ba, String eventName) {
		reinitializeForShell(ba, eventName);
	}

	public void reinitializeForShell(BA ba, String eventName) {
		this.ba = ba;
		this.eventName = eventName;
		setObject(ba.vg);
	}

	public void LoadLayout(String layout, BA ba) throws Exception {
		// The runtime's LoadLayout reads a designer layout file, while this stub inflates an
		// Android layout resource instead.
		LayoutInflater.from(ba.context).inflate(ba.context.getResources().getIdentifier(layout.toLowerCase(BA.cul), "layout", ba.context.getPackageName()), ba.vg, true);
		bindViews(ba, ba.vg);
	}

	private static void bindViews(BA ba, View view) throws Exception {
		if (view.getTag() instanceof String) {
			Field f = ba.activity.getClass().getField("_" + view.getTag());
			if (f.get(ba.activity) == null)
				f.set(ba.activity, f.getType().getDeclaredConstructor().newInstance());
			((ViewWrapper<?>) f.get(ba.activity)).bind(ba, view, (String) view.getTag());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				bindViews(ba, ((ViewGroup) view).getChildAt(i));
	}

	public void Finish() {
		ba.activity.finish();
	}
}
