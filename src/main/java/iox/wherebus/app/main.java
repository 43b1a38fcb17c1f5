/*
 * Starts the app. The first creation in a process sets up processBA, and the process globals run
 * once. The screen then raises globals and activity_create, which asks the server for every bus
 * and place with an HTTP job. When the job ends, _jobdone fills the shared _trackallbus and
 * _allplaces lists, or toasts the server's or the job's error. In every case it then opens the map
 * screen. On each resume, the screen finishes itself once _gexit is set.
 */
package iox.wherebus.app;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class main extends Activity {
	public static main mostCurrent;
	/**
	 * Stays true until the first onCreate ends; it is passed as activity_create's first-time flag,
	 * and later creations reuse processBA.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
public static boolean _gexit = false;
/**
 * Process-wide lists that _process_globals creates empty, so they exist even when the request
 * fails; _jobdone points them at the reply's arrays.
 */
public static anywheresoftware.b4a.objects.collections.List _trackallbus = null;
public static anywheresoftware.b4a.objects.collections.List _allplaces = null;
public anywheresoftware.b4a.samples.httputils2.httpjob _http = null;
public iox.wherebus.app.mapmodule _mapmodule = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "iox.wherebus.app", "iox.wherebus.app.main");
			processBA.loadHtSubs(this.getClass());
		}
        mostCurrent = this;
        activityBA = new BA(this, null, processBA, "iox.wherebus.app", "iox.wherebus.app.main");
        _activity = new ActivityWrapper(activityBA, "activity");
        // Order matters: _globals creates _http, and activity_create uses it right away, so
        // globals must be raised first.
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(_activity, "activity_resume", (Object[])null);
	}
    public static Class<?> getObject() {
		return main.class;
	}
/**
 * Runs each module's _process_globals once per process.
 */
public static void initializeProcessGlobals() {
    // The flag is set before the calls, so if one throws it is rethrown unchecked and a later
    // onCreate won't retry.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        main._process_globals();
mapmodule._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The job is named "TrackAllBus" and targets this class, so its completion comes back to _jobdone
// here.
mostCurrent._http._initialize(processBA,"TrackAllBus",iox.wherebus.app.main.getObject());
mostCurrent._http._download2("http://bus-server.example:85/trackallbus",new String[]{});
return "";
}
// mapmodule sets _gexit when it pauses, so coming back here from the map screen leaves the app.
public static String  _activity_resume() throws Exception{
if (_gexit) { 
mostCurrent._activity.Finish();};
return "";
}
/**
 * _http is an instance field, so each new main instance gets a fresh job here.
 */
public static String  _globals() throws Exception{
mostCurrent._http = new anywheresoftware.b4a.samples.httputils2.httpjob();
return "";
}
// The map screen opens whether or not the request succeeded; without places it shows its own error.
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _data1 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
if (_job._success) { 
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_job._getstring());
_data1 = _parser.NextObject();
// An "e" of false marks success and carries the payload under "data"; any other value shows the
// reply's "msg" as a long toast.
if (BA.ObjectToBoolean(_data1.Get((Object)("e")))==anywheresoftware.b4a.keywords.Common.False) { 
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_data1.Get((Object)("data"))));
// Each shared list now wraps the reply's array in place of the empty list it held.
_trackallbus.setObject((java.util.List)(_data.Get((Object)("bus"))));
_allplaces.setObject((java.util.List)(_data.Get((Object)("place"))));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToString(_data1.Get((Object)("msg"))),anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error: "+_job._errormessage,anywheresoftware.b4a.keywords.Common.True);
 };
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._mapmodule.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
_gexit = anywheresoftware.b4a.keywords.Common.False;
_trackallbus = new anywheresoftware.b4a.objects.collections.List();
_allplaces = new anywheresoftware.b4a.objects.collections.List();
return "";
}
}
