/*
 * Shows the about screen, which only loads the "appinfo" layout. onCreate builds processBA once
 * per process and records itself in mostCurrent. It then sets a fresh BALayout as the content
 * view, wraps it in an activity BA and raises activity_create. _activity_create loads the layout
 * into that view through mostCurrent.
 */
package iox.wherebus.app;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class appinfo extends Activity {
	public static appinfo mostCurrent;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "iox.wherebus.app", "iox.wherebus.app.appinfo");
			processBA.loadHtSubs(this.getClass());
		}
        mostCurrent = this;
		BALayout layout = new BALayout(this);
		setContentView(layout);
        activityBA = new BA(this, layout, processBA, "iox.wherebus.app", "iox.wherebus.app.appinfo");
        _activity = new ActivityWrapper(activityBA, "activity");
        // The first-time flag is true on every creation here, unlike main, which passes isFirst.
        processBA.raiseEvent2(null, true, "activity_create", false, true);
	}
    public static Class<?> getObject() {
		return appinfo.class;
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("appinfo",mostCurrent.activityBA);
return "";
}
}
