/*
 * An Android map screen for following a bus, driven by the B4A runtime: onCreate waits for the
 * first layout, then afterFirstLayout runs globals, activity_create and activity_resume, and each
 * later event reaches a static handler named like _listview1_itemclick or _jobdone. The user picks
 * a place from listview1, which sends an HTTP "TrackPlace" request; its reply draws the route,
 * start and end markers and fills listview3 with buses. Picking a bus adds its marker and sends
 * "BuslineInfo", whose reply stores the route points, opens the socket and starts a 3-second
 * timer. Socket "UPDATE" packets move the marker, and each timer tick refreshes the distance or
 * arrival label. All handlers share state through the static mostCurrent instance and the static
 * fields, so they only touch the UI while some instance is current.
 */
package iox.wherebus.app;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.Timer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One instance is current at a time: onCreate finishes a surviving earlier instance, and the
 * static handlers reach views only through mostCurrent.
 */
public class mapmodule extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; every static handler reads its views
	 * and wrappers through this field, so a handler running while it is null would fail.
	 */
	public static mapmodule mostCurrent;
	/**
	 * Reset to false by each onCreate and set to true once WaitForLayout sees a measured layout,
	 * so the create path runs only once per instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first afterFirstLayout finishes; while true, onCreate builds the
	 * process-wide processBA, and afterwards it finishes any earlier instance still held in
	 * previousOne.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak link to the last instance paused without finishing; onCreate finishes it if it still
     * exists, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Static, so it outlives single instances; built in _process_globals, initialized once with a
     * 3000 ms interval in the BuslineInfo reply, and each tick calls _updatabar.
     */
    public static Timer _timeupdata = null;
/**
 * Title of the last clicked bus marker, stored just before the businfo activity is started.
 */
public static String _showinfo = "";
/**
 * Toggled by _button1_click; while true, _setfollowbus centers the camera on the tracked bus after
 * each position update.
 */
public static boolean _followbus = false;
/**
 * X position of the last ACTION_DOWN on panel6, used to measure how far the side panel was
 * dragged.
 */
public static int _touchstartx = 0;
/**
 * Index into _allplaces of the last place clicked in listview1; the TrackPlace reply reads that
 * entry.
 */
public static int _selectplace = 0;
public anywheresoftware.b4a.objects.MapFragmentWrapper _mfragment = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _gmap = null;
public anywheresoftware.b4a.samples.httputils2.httpjob _http = null;
public iox.wherebus.app.asocket _socket = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel3 = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _label1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button3 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel5 = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel6 = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview2 = null;
/**
 * _globals replaces this list and _allplaces with the objects held by main, so both are shared
 * with that module.
 */
public anywheresoftware.b4a.objects.collections.List _trackallbus = null;
public anywheresoftware.b4a.objects.collections.List _allplaces = null;
/**
 * Marker of the bus being followed; created in _listview3_itemclick, moved by socket UPDATE
 * packets, and read by _updatabar and _setfollowbus.
 */
public anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _trackbusmarker = null;
/**
 * Map of the bus chosen in listview3; its "imei" value decides which socket packets
 * _asocket_newdata acts on.
 */
public anywheresoftware.b4a.objects.collections.Map _trackbus = null;
/**
 * Route points from the BuslineInfo reply; each item is a list with latitude at index 0 and
 * longitude at index 1, as _distancebymakepoint reads them.
 */
public anywheresoftware.b4a.objects.collections.List _makepoint = null;
public anywheresoftware.b4a.objects.PanelWrapper _viewanima1 = null;
public anywheresoftware.b4a.objects.PanelWrapper _viewanima2 = null;
/**
 * Boxed left and top that the last _translateto moved _viewanima2 to, read back when its animation
 * ends.
 */
public Object _viewanimax = null;
public Object _viewanimay = null;
/**
 * The "before" list of the chosen bus; each entry is a map with "latitude" and "longitude", and
 * _updatabar uses its last five entries for speed.
 */
public anywheresoftware.b4a.objects.collections.List _historytrack = null;
public anywheresoftware.b4a.objects.PanelWrapper _panel8 = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview3 = null;
public iox.wherebus.app.main _main = null;
public iox.wherebus.app.businfo _businfo = null;
public iox.wherebus.app.appinfo _appinfo = null;
public iox.wherebus.app.timetable _timetable = null;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Only the first creation builds the process-level BA with the application context and
		// records the display density for layout scaling.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "iox.wherebus.app", "iox.wherebus.app.mapmodule");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (mapmodule).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		// The title feature must be requested before setContentView below, or Android throws.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        mostCurrent = this;
        // Drops the link to the old activity-level BA; afterFirstLayout stores a new one once the
        // layout has a size.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The first poll for a measured layout is posted here, 5 ms out, only when
        // startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
/**
 * Polls every 5 ms until the layout has a nonzero width, then runs the create path once; it stops
 * at once if that path already ran or no instance is current.
 */
static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
            return;
        
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
		}
		else {
			// Pins the layout params to the measured size, so later layout loads use these fixed
			// pixel sizes.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
}
/**
 * Runs the create sequence in a fixed order: activity BA, shell events, process globals of main,
 * this module's globals, activity_create, then activity_resume.
 */
private void afterFirstLayout() {
    // Another instance may have become current while the layout poll was waiting; that instance
    // runs its own create path instead.
    if (this != mostCurrent)
		return;
    activityBA = new BA(this, layout, processBA, "iox.wherebus.app", "iox.wherebus.app.mapmodule");
    
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 before the layout is loaded for this instance.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "iox.wherebus.app.mapmodule", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Main's process globals must exist first, because _globals copies _trackallbus and
        // _allplaces from main.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (mapmodule) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// The activity_create handler may open dialogs or start other activities, so whether this
		// instance is still current is checked again before raising resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mapmodule) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu after menu items were added during create; the method is
        // called through reflection and only on API 11 or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
try {
                android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled through reflection, and only when an
            // activity_actionbarhomeclick handler exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		} 
        // When the hook reports true it has built the menu, so the item list below is skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false with no items means no options menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				    android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A click raises "<event name>_click" with the event name lowercased, passing the item
			// title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button raises its own event and consumes the click; other items fall back to the
    // default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Always returns true, so the menu is shown after the hook has had its chance to change it.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
       // The event is raised only when a handler for it exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return mapmodule.class;
	}
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The handler lookup is done on the first key press and cached for this instance.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, the back key is consumed at once and the keypress event runs in
			// a later message, so a handler that shows a dialog does not block this callback.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int keyCode;
		public void run() {
			runDirectly(keyCode);
		}
		/**
		 * A null or true return from activity_keypress consumes the key; false on the back key
		 * finishes this activity; false on any other key returns false so onKeyDown falls through
		 * to the default handling.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	 public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// As with key down, the lookup for an activity_keyup handler is cached after the first
		// release.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true return consumes the release; false lets the default handling run.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the new one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run, so a pause during the layout wait
        // raises no events.
        if (_activity == null)
            return;
		// Open message boxes are dismissed before the pause event runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (mapmodule) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes WaitForLayout and ResumeMessage stop for this instance.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterFirstLayout)
        	// activity_resume is raised in a posted message, after onResume returns; ResumeMessage
        	// drops it if another instance has become current meanwhile.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
            // The weak reference lets a closed instance be collected, and the check skips resume
            // for any instance that is not the current one.
            if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (mapmodule) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result is passed to processBA first, then the hook gets the request and result
		// codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		 // Only the first permission is reported; an empty permissions array gives an empty name
		 // and false.
		 Object[] res = new Object[] {"", false};
		 if (permissions.length > 0) {
			 res = new Object[] {permissions[0], (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)};
		 }
		 processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, res);
	}
public static void initializeProcessGlobals() {
             try {
                // Main's process globals are run through reflection on the package name; any
                // failure is rethrown unchecked and ends the create path.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        
    }
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.collections.List _list1 = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _place = null;
// Loading "mainLayout" binds the views to the wrapper fields that _globals just created.
mostCurrent._activity.LoadLayout("mainLayout",mostCurrent.activityBA);
// An already initialized _trackbus is kept, so the selected bus survives a re-creation.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._trackbus.IsInitialized())) { 
mostCurrent._trackbus.Initialize();};
mostCurrent._listview1.getSingleLineLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (61),(int) (61),(int) (61)));
// panel3 is shown and faded in over 2000 ms.
_fadein(mostCurrent._panel3,(int) (2000));
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
// Each place map contributes its "name" as one line, so list position equals the index into
// _allplaces that _listview1_itemclick later stores as _selectplace.
if (mostCurrent._allplaces.IsInitialized()) { 
{
final int step36 = 1;
final int limit36 = (int) (mostCurrent._allplaces.getSize()-1);
// Counts up from 0 to size minus 1; an empty list runs no iterations.
for (_i = (int) (0) ; (step36 > 0 && _i <= limit36) || (step36 < 0 && _i >= limit36); _i = ((int)(0 + _i + step36)) ) {
_place = new anywheresoftware.b4a.objects.collections.Map();
_place.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._allplaces.Get(_i)));
mostCurrent._listview1.AddSingleLine(BA.ObjectToString(_place.Get((Object)("name"))));
 }
};
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error TrackAllBus not Initialized : "+BA.ObjectToString(mostCurrent._trackallbus),anywheresoftware.b4a.keywords.Common.True);
 };
// The map is only created when Google Play services are available; it is placed inside panel1 with
// event prefix "Map", so readiness arrives as _map_ready and marker clicks as _map_markerclick.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Google Play services not available.",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._mfragment.Initialize(mostCurrent.activityBA,"Map",(android.view.ViewGroup)(mostCurrent._panel1.getObject()));
 };
mostCurrent._listview2.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (61),(int) (61),(int) (61)));
mostCurrent._listview2.getTwoLinesAndBitmap().Label.setTextSize((float) (14));
// The text starts after the image plus twice the image's left margin; with image left 10 and width
// 60 it becomes 10 + 60 + 20 = 90.
mostCurrent._listview2.getTwoLinesAndBitmap().Label.setLeft((int) (mostCurrent._listview2.getTwoLinesAndBitmap().ImageView.getLeft()+mostCurrent._listview2.getTwoLinesAndBitmap().ImageView.getWidth()+mostCurrent._listview2.getTwoLinesAndBitmap().ImageView.getLeft()*2));
mostCurrent._listview2.getTwoLinesAndBitmap().Label.setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)));
mostCurrent._listview2.getTwoLinesAndBitmap().SecondLabel.setVisible(anywheresoftware.b4a.keywords.Common.False);
// A transparent, zero-height divider removes the lines between entries.
_setdivider(mostCurrent._listview2,anywheresoftware.b4a.keywords.Common.Colors.Transparent,(int) (0));
// Two fixed entries, at positions 0 and 1, which _listview2_itemclick maps to the timetable and
// appinfo screens.
mostCurrent._listview2.AddTwoLinesAndBitmap("ตารางเวลา","Text#2",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"time-icon.png").getObject()));
mostCurrent._listview2.AddTwoLinesAndBitmap("เกี่ยวกับโครงการ","Text#2",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"info-icon.png").getObject()));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Every pause, whether or not the user closed the screen, sets main's _gexit to true.
mostCurrent._main._gexit = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _animation_animationend() throws Exception{
// Only _fadeout uses the event name "Animation", so this hides the last faded view once its
// fade-out ends.
mostCurrent._viewanima1.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _animationtranslate_animationend() throws Exception{
// Re-applies the target stored by the last _translateto when its animation ends.
mostCurrent._viewanima2.setLeft((int) (BA.ObjectToNumber(mostCurrent._viewanimax)));
mostCurrent._viewanima2.setTop((int) (BA.ObjectToNumber(mostCurrent._viewanimay)));
return "";
}
public static String  _asocket_connected(boolean _success) throws Exception{
int _result = 0;
// On failure the user may retry, which calls _asocket_disconnect to reconnect; the panel slide and
// label update below run whether or not the connection worked.
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
_result = 0;
_result = anywheresoftware.b4a.keywords.Common.Msgbox2("ไม่สามารถเชื่อมต่อไปยังเซิฟเวอร์ได้","ปัญหาการเชื่อมต่อ","ลองอีกครั้ง","ไม่สนใจ","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
switch (_result) {
case anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE: {
_asocket_disconnect();
 break; }
}
;
 };
// Slides panel4 so all but 11 dip of it sits above the bottom edge; at 1920 px height, panel
// height 300 and 3 px per dip, top = 1920 - (300 - 30 - 3) = 1653.
_translateto(mostCurrent._panel4,mostCurrent._panel4.getLeft(),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-(mostCurrent._panel4.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)))),(int) (500));
_updatabar();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _asocket_disconnect() throws Exception{
// Asks the socket to reconnect and shows a progress dialog; _asocket_connected hides it when the
// next connect result arrives.
mostCurrent._socket._reconnect();
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"กำลังเชื่อมต่อใหม่");
return "";
}
public static String  _asocket_newdata(String _event,Object _data) throws Exception{
anywheresoftware.b4a.objects.collections.Map _packet = null;
anywheresoftware.b4a.objects.collections.Map _location = null;
double _lat1 = 0;
double _long1 = 0;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlng = null;
_packet = new anywheresoftware.b4a.objects.collections.Map();
_location = new anywheresoftware.b4a.objects.collections.Map();
_packet.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_data));
// Packets for any bus other than the selected one, compared by "imei" as strings, are ignored.
if (BA.ObjectToString(_packet.Get((Object)("imei"))).equals(BA.ObjectToString(mostCurrent._trackbus.Get((Object)("imei"))))) { 
// switchObjectToInt gives 0 for "UPDATE", 1 for "REMOVE" and -1 for any other event, which matches
// no case.
switch (BA.switchObjectToInt(_event,"UPDATE","REMOVE")) {
case 0: {
// The new position is read from the packet's "location" map, under "lat" and "long".
_location.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_packet.Get((Object)("location"))));
_lat1 = 0;
_long1 = 0;
_lat1 = BA.ObjectToNumber(_location.Get((Object)("lat")));
_long1 = BA.ObjectToNumber(_location.Get((Object)("long")));
_latlng = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_latlng.Initialize(_lat1,_long1);
mostCurrent._trackbusmarker.setPosition(_latlng);
_updatabar();
_setfollowbus();
 break; }
case 1: {
// The bus has left service: the user is told, the screen is reset through _button2_click, and the
// socket is closed.
anywheresoftware.b4a.keywords.Common.Msgbox("ขณะนี้รถโดยสารที่ท่านเลือก ได้ออกจากระบบการให้บริการ","ผิดพลาด",mostCurrent.activityBA);
_button2_click();
mostCurrent._socket._close();
 break; }
}
;
 };
return "";
}
public static String  _button1_click() throws Exception{
int _bgcolor = 0;
int _clickcolor = 0;
anywheresoftware.b4a.objects.drawable.ColorDrawable _d1 = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _d2 = null;
anywheresoftware.b4a.objects.drawable.StateListDrawable _sl = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _r = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs = null;
_bgcolor = 0;
_clickcolor = 0;
// Turning follow on needs the map's own-location layer; without it the method returns before any
// color or text change.
if (_followbus==anywheresoftware.b4a.keywords.Common.False) { 
_bgcolor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (230),(int) (0),(int) (0));
_clickcolor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (179),(int) (0),(int) (0));
if (mostCurrent._gmap.getMyLocationEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox("ไม่พบที่อยู่ของคุณกรุณาเปิด GPS","ผิดพลาด",mostCurrent.activityBA);
return "";
 }else {
_followbus = anywheresoftware.b4a.keywords.Common.True;
_setfollowbus();
mostCurrent._button1.setText("ยกเลิก");
 };
 }else {
_bgcolor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (123),(int) (192));
_clickcolor = anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (80),(int) (126));
_followbus = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._button1.setText("ติดตาม");
 };
_d1 = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_d2 = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_d1.Initialize(_bgcolor,(int) (0));
_d2.Initialize(_clickcolor,(int) (0));
_sl = new anywheresoftware.b4a.objects.drawable.StateListDrawable();
_sl.Initialize();
// The pressed state is added before the enabled state, so a pressed button matches it first and
// shows the darker color.
_sl.AddState(_sl.State_Pressed,(android.graphics.drawable.Drawable)(_d2.getObject()));
_sl.AddState(_sl.State_Enabled,(android.graphics.drawable.Drawable)(_d1.getObject()));
mostCurrent._button1.setBackground((android.graphics.drawable.Drawable)(_sl.getObject()));
_r = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_cvs = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
// A 4 dip outline in the same color as the button, not filled, is drawn around panel4.
_r.Initialize((int) (0),(int) (0),mostCurrent._panel4.getWidth(),mostCurrent._panel4.getHeight());
_cvs.Initialize((android.view.View)(mostCurrent._panel4.getObject()));
_cvs.DrawRect((android.graphics.Rect)(_r.getObject()),_bgcolor,anywheresoftware.b4a.keywords.Common.False,(float) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))));
return "";
}
public static String  _button2_click() throws Exception{
// Resets the screen to the search state: clears the search text, stops the update timer, hides
// panel4 and panel8 below the screen, shows panel3 again and clears every map overlay; the socket
// stays as it is.
mostCurrent._button2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext1.setText("");
mostCurrent._edittext1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_timeupdata.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_translateto(mostCurrent._panel4,mostCurrent._panel4.getLeft(),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)),(int) (500));
_fadein(mostCurrent._panel3,(int) (500));
_translateto(mostCurrent._panel8,(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)),(int) (500));
mostCurrent._gmap.Clear();
return "";
}
public static String  _button3_click() throws Exception{
// Opens the side panel by sliding panel5 to the left edge and fading in panel6 over 300 ms;
// _panel6_click reverses both.
_translateto(mostCurrent._panel5,(int) (0),(int) (0),(int) (300));
_fadein(mostCurrent._panel6,(int) (300));
return "";
}
// Distance along the route points: from each location to its nearest route point, plus the route between them.
public static double  _distancebymakepoint(anywheresoftware.b4a.objects.collections.List _makepoints,double _lat1,double _long1,double _lat2,double _long2) throws Exception{
double _f = 0;
double _l = 0;
int _first = 0;
int _second = 0;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _point1 = null;
double _f2 = 0;
int _k = 0;
anywheresoftware.b4a.objects.collections.List _make1 = null;
int _i2 = 0;
anywheresoftware.b4a.objects.collections.List _makepoint2 = null;
// Both minima start at 10^12 km, so the first route point is always closer.
_f = anywheresoftware.b4a.keywords.Common.Power(10,12);
// _l likewise ends up as the nearest distance from the second location.
_l = anywheresoftware.b4a.keywords.Common.Power(10,12);
_first = 0;
_second = 0;
// -1 stays only when the list is empty; otherwise both indexes point at nearest route points.
_first = (int) (-1);
_second = (int) (-1);
{
final int step154 = 1;
final int limit154 = (int) (_makepoints.getSize()-1);
// Strict "<" keeps the earliest index on ties; each point is read as latitude at 0 and longitude
// at 1.
for (_i = (int) (0) ; (step154 > 0 && _i <= limit154) || (step154 < 0 && _i >= limit154); _i = ((int)(0 + _i + step154)) ) {
_point1 = new anywheresoftware.b4a.objects.collections.List();
_point1.setObject((java.util.List)(_makepoints.Get(_i)));
_f2 = _getdistance(_lat1,_long1,BA.ObjectToNumber(_point1.Get((int) (0))),BA.ObjectToNumber(_point1.Get((int) (1))));
if (_f2<_f) { 
_f = _f2;
_first = _i;
 };
_f2 = _getdistance(_lat2,_long2,BA.ObjectToNumber(_point1.Get((int) (0))),BA.ObjectToNumber(_point1.Get((int) (1))));
if (_f2<_l) { 
_l = _f2;
_second = _i;
 };
 }
};
// Ordering the indexes lets the walk below run from the higher one down; for example first 7 and
// second 3 become first 3 and second 7.
if (_first>=_second) { 
_k = _second;
_second = _first;
_first = _k;
 };
{
final int step178 = -1;
final int limit178 = _first;
// Walks from _second down to _first; for first 3 and second 5 it adds 0 at i = 5, then segments 4
// to 5 and 3 to 4.
for (_i = _second ; (step178 > 0 && _i <= limit178) || (step178 < 0 && _i >= limit178); _i = ((int)(0 + _i + step178)) ) {
_make1 = new anywheresoftware.b4a.objects.collections.List();
_make1.setObject((java.util.List)(_makepoints.Get(_i)));
_i2 = _i;
// At i equal to _second there is no next point inside the range, so the segment is from the point
// to itself and adds 0.
if (_i<_second) { 
_i2 = (int) (_i+1);};
_makepoint2 = new anywheresoftware.b4a.objects.collections.List();
_makepoint2.setObject((java.util.List)(_makepoints.Get(_i2)));
_f = _f+_getdistance(BA.ObjectToNumber(_make1.Get((int) (0))),BA.ObjectToNumber(_make1.Get((int) (1))),BA.ObjectToNumber(_makepoint2.Get((int) (0))),BA.ObjectToNumber(_makepoint2.Get((int) (1))));
 }
};
_f = _f+_l;
// The result is in kilometres, rounded to 2 decimals. It is the first location's offset to its
// nearest point, plus the route between the two points, plus the offset of the second location.
return anywheresoftware.b4a.keywords.Common.Round2(_f,(int) (2));
}
public static String  _edittext1_textchanged(String _old,String _new) throws Exception{
return "";
}
/**
 * Shows the view and fades its alpha from 0 to 1 once; the empty event name means no end event is
 * raised.
 */
public static String  _fadein(anywheresoftware.b4a.objects.PanelWrapper _view1,int _time) throws Exception{
anywheresoftware.b4a.objects.AnimationWrapper _a = null;
_view1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_a = new anywheresoftware.b4a.objects.AnimationWrapper();
_a.InitializeAlpha(mostCurrent.activityBA,"",(float) (0.0),(float) (1.0));
_a.setDuration((long) (_time));
_a.setRepeatCount((int) (0));
_a.setRepeatMode(_a.REPEAT_RESTART);
_a.Start((android.view.View)(_view1.getObject()));
// Both fade methods record the view here; only the fade-out end handler reads it.
mostCurrent._viewanima1 = _view1;
return "";
}
/**
 * Fades the view from alpha 1 to 0; the end event "Animation_AnimationEnd" then hides the last
 * recorded view.
 */
public static String  _fadeout(anywheresoftware.b4a.objects.PanelWrapper _view1,int _time) throws Exception{
anywheresoftware.b4a.objects.AnimationWrapper _a = null;
_view1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_a = new anywheresoftware.b4a.objects.AnimationWrapper();
_a.InitializeAlpha(mostCurrent.activityBA,"Animation",(float) (1.0),(float) (0.0));
_a.setDuration((long) (_time));
_a.setRepeatCount((int) (0));
_a.setRepeatMode(_a.REPEAT_RESTART);
_a.Start((android.view.View)(_view1.getObject()));
mostCurrent._viewanima1 = _view1;
return "";
}
// Haversine distance in kilometres.
public static double  _getdistance(double _lat1,double _long1,double _lat2,double _long2) throws Exception{
double _dlat = 0;
double _dlong = 0;
double _a = 0;
double _c = 0;
double _d = 0;
_dlat = _rad(_lat2-_lat1);
_dlong = _rad(_long2-_long1);
_a = 0;
_c = 0;
_d = 0;
// a is the haversine term: the squared sine of half the latitude difference plus both latitude
// cosines times the squared sine of half the longitude difference.
_a = anywheresoftware.b4a.keywords.Common.Sin(_dlat/(double)2)*anywheresoftware.b4a.keywords.Common.Sin(_dlat/(double)2)+anywheresoftware.b4a.keywords.Common.Cos(_rad(_lat1))*anywheresoftware.b4a.keywords.Common.Cos(_rad(_lat2))*anywheresoftware.b4a.keywords.Common.Sin(_dlong/(double)2)*anywheresoftware.b4a.keywords.Common.Sin(_dlong/(double)2);
_c = 2*anywheresoftware.b4a.keywords.Common.ATan2(anywheresoftware.b4a.keywords.Common.Sqrt(_a),anywheresoftware.b4a.keywords.Common.Sqrt(1-_a));
// 6371 is the mean Earth radius in kilometres, so the central angle c becomes kilometres.
_d = 6371*_c;
return _d;
}
public static String  _globals() throws Exception{
// Runs on every activity create, before activity_create, so each instance gets fresh view
// wrappers, a fresh socket and a fresh HTTP job.
mostCurrent._mfragment = new anywheresoftware.b4a.objects.MapFragmentWrapper();
mostCurrent._gmap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
mostCurrent._http = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._socket = new iox.wherebus.app.asocket();
mostCurrent._panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._panel2 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._edittext1 = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._panel3 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._panel4 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._button1 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button2 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._button3 = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._panel5 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._panel6 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._listview2 = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._trackallbus = new anywheresoftware.b4a.objects.collections.List();
// This list and _allplaces become main's objects, not copies of them.
mostCurrent._trackallbus = mostCurrent._main._trackallbus;
mostCurrent._allplaces = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._allplaces = mostCurrent._main._allplaces;
mostCurrent._trackbusmarker = new anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper();
mostCurrent._trackbus = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._makepoint = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._viewanima1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._viewanima2 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._viewanimax = new Object();
mostCurrent._viewanimay = new Object();
// Follow mode, the drag start and the selected place are static but are reset on every creation
// here.
_followbus = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._historytrack = new anywheresoftware.b4a.objects.collections.List();
_touchstartx = (int) (0);
_selectplace = (int) (0);
mostCurrent._panel8 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._listview3 = new anywheresoftware.b4a.objects.ListViewWrapper();
return "";
}
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
String _jsonstring = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _data1 = null;
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.List _points = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper _pl = null;
anywheresoftware.b4a.objects.collections.List _pts = null;
int _j = 0;
anywheresoftware.b4a.objects.collections.Map _point = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _p = null;
anywheresoftware.b4a.objects.collections.Map _tplace = null;
anywheresoftware.b4a.objects.collections.Map _startpoint = null;
anywheresoftware.b4a.objects.collections.Map _endpoint = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
anywheresoftware.b4a.objects.collections.List _busline = null;
int _i3 = 0;
anywheresoftware.b4a.objects.collections.Map _bus = null;
String _buslinename = "";
int _carnumber = 0;
// The job name set in _initialize picks the branch; a failed request only shows the error message
// as a toast.
if (_job._success) { 
switch (BA.switchObjectToInt(_job._jobname,"TrackPlace","BuslineInfo")) {
case 0: {
_jsonstring = _job._getstring();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_jsonstring);
_data1 = new anywheresoftware.b4a.objects.collections.Map();
_data1 = _parser.NextObject();
// A false "e" flag means the server reply holds "data"; otherwise its "msg" is shown and the
// progress dialog is closed.
if (BA.ObjectToBoolean(_data1.Get((Object)("e")))==anywheresoftware.b4a.keywords.Common.False) { 
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_data1.Get((Object)("data"))));
_points = new anywheresoftware.b4a.objects.collections.List();
_points.setObject((java.util.List)(_data.Get((Object)("point"))));
// The map is cleared first, then one polyline is drawn through every "lat"/"long" point of the
// route.
mostCurrent._gmap.Clear();
_pl = new anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper();
_pl = mostCurrent._gmap.AddPolyline();
_pts = new anywheresoftware.b4a.objects.collections.List();
_pts.Initialize();
{
final int step87 = 1;
final int limit87 = (int) (_points.getSize()-1);
for (_j = (int) (0) ; (step87 > 0 && _j <= limit87) || (step87 < 0 && _j >= limit87); _j = ((int)(0 + _j + step87)) ) {
_point = new anywheresoftware.b4a.objects.collections.Map();
_point.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_points.Get(_j)));
_p = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_p.Initialize(BA.ObjectToNumber(_point.Get((Object)("lat"))),BA.ObjectToNumber(_point.Get((Object)("long"))));
_pts.Add((Object)(_p.getObject()));
 }
};
_pl.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (236),(int) (233),(int) (0)));
_pl.setPoints(_pts);
_tplace = new anywheresoftware.b4a.objects.collections.Map();
_tplace.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._allplaces.Get(_selectplace)));
_startpoint = new anywheresoftware.b4a.objects.collections.Map();
// Start and end markers come from the first and last route points; their titles are the ones
// _map_markerclick leaves to the map's default handling.
_startpoint.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_points.Get((int) (0))));
_endpoint = new anywheresoftware.b4a.objects.collections.Map();
_endpoint.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_points.Get((int) (_points.getSize()-1))));
mostCurrent._gmap.AddMarker(BA.ObjectToNumber(_startpoint.Get((Object)("lat"))),BA.ObjectToNumber(_startpoint.Get((Object)("long"))),"จุดเริ่มต้น");
mostCurrent._gmap.AddMarker(BA.ObjectToNumber(_endpoint.Get((Object)("lat"))),BA.ObjectToNumber(_endpoint.Get((Object)("long"))),"จุดสิ้นสุด");
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_cp.Initialize((BA.ObjectToNumber(_startpoint.Get((Object)("lat")))+BA.ObjectToNumber(_endpoint.Get((Object)("lat"))))/(double)2,(BA.ObjectToNumber(_startpoint.Get((Object)("long")))+BA.ObjectToNumber(_endpoint.Get((Object)("long"))))/(double)2,12);
mostCurrent._gmap.AnimateCamera(_cp.getObject());
// The search is locked and the cancel button shown until _button2_click resets both.
mostCurrent._edittext1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._button2.setVisible(anywheresoftware.b4a.keywords.Common.True);
_fadeout(mostCurrent._panel3,(int) (500));
_busline = new anywheresoftware.b4a.objects.collections.List();
_busline.setObject((java.util.List)(_data.Get((Object)("busline"))));
// The list is rebuilt: position 0 is the route entry with value 0, then one entry per bus whose
// value is that bus's map, which _listview3_itemclick relies on.
mostCurrent._listview3.Clear();
mostCurrent._listview3.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (255),(int) (61),(int) (61),(int) (61)));
mostCurrent._listview3.getTwoLinesAndBitmap().ImageView.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._listview3.getTwoLinesAndBitmap().Label.setLeft(mostCurrent._listview3.getTwoLinesAndBitmap().ImageView.getWidth()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
mostCurrent._listview3.getTwoLinesAndBitmap().SecondLabel.setLeft(mostCurrent._listview3.getTwoLinesAndBitmap().Label.getLeft());
mostCurrent._listview3.AddTwoLinesAndBitmap2("ดูเส้นทาง","แสดงเส้นทางบนแผนที่",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"a-b-make-icon-90x90.png").getObject()),(int) (0));
{
final int step125 = 1;
final int limit125 = (int) (_busline.getSize()-1);
for (_i3 = (int) (0) ; (step125 > 0 && _i3 <= limit125) || (step125 < 0 && _i3 >= limit125); _i3 = ((int)(0 + _i3 + step125)) ) {
_bus = new anywheresoftware.b4a.objects.collections.Map();
_bus.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_busline.Get(_i3)));
_buslinename = "";
_buslinename = BA.ObjectToString(_bus.Get((Object)("name")));
_carnumber = 0;
_carnumber = (int) (BA.ObjectToNumber(_bus.Get((Object)("car_number"))));
mostCurrent._listview3.AddTwoLinesAndBitmap2(_buslinename+" เบอร์ "+BA.NumberToString(_carnumber),"ประเภท: รถโดยสารประจำทาง",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bus-icon-90x90.png").getObject()),(Object)(_bus.getObject()));
 }
};
mostCurrent._panel8.setVisible(anywheresoftware.b4a.keywords.Common.True);
// panel8 slides to 20 dip below the bottom of panel2.
_translateto(mostCurrent._panel8,(int) (0),(int) (mostCurrent._panel2.getTop()+mostCurrent._panel2.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(int) (500));
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("เกิดปัญหากับการเชื่อมต่อเซิฟเวอร์ : "+BA.ObjectToString(_data1.Get((Object)("msg"))),"ผิดพลาด",mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 };
 break; }
case 1: {
_jsonstring = _job._getstring();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_jsonstring);
_data1 = new anywheresoftware.b4a.objects.collections.Map();
_data1 = _parser.NextObject();
if (BA.ObjectToBoolean(_data1.Get((Object)("e")))==anywheresoftware.b4a.keywords.Common.False) { 
_data = new anywheresoftware.b4a.objects.collections.Map();
_data.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_data1.Get((Object)("data"))));
// The route points come from "make-point"; then the socket is opened with event prefix "ASocket",
// so its events reach the _asocket_ handlers.
mostCurrent._makepoint.setObject((java.util.List)(_data.Get((Object)("make-point"))));
mostCurrent._socket._initialize(processBA,"bus-server.example",(int) (86),"ASocket");
// The timer is initialized only once per process and then enabled; _button2_click disables it
// again.
if (_timeupdata.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_timeupdata.Initialize(processBA,"timeUpdata",(long) (3000));};
_timeupdata.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox("เกิดปัญหากับการเชื่อมต่อเซิฟเวอร์ : "+BA.ObjectToString(_data1.Get((Object)("msg"))),"ผิดพลาด",mostCurrent.activityBA);
 };
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error: "+_job._errormessage,anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _listview1_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _custompos = null;
// The clicked value is the place name from listview1, and it becomes the search text sent below.
mostCurrent._edittext1.setText((CharSequence)(_value));
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"รอซักครู่...");
mostCurrent._http._initialize(processBA,"TrackPlace",iox.wherebus.app.mapmodule.getObject());
if (mostCurrent._gmap.getMyLocation().IsInitialized()) { 
_custompos = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_custompos = mostCurrent._gmap.getMyLocation();
// When the own location is known, it is sent as "latitude,longitude" with the place; the reply
// arrives in _jobdone under "TrackPlace".
mostCurrent._http._download2("http://bus-server.example:85/track",new String[]{"place",mostCurrent._edittext1.getText(),"location",anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_custompos.getLatitude()))+","+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_custompos.getLongitude()))});
 }else {
mostCurrent._http._download2("http://bus-server.example:85/track",new String[]{"place",mostCurrent._edittext1.getText()});
 };
// Stored after the request is sent; the reply is handled later, in _jobdone, which reads this
// index.
_selectplace = _position;
return "";
}
public static String  _listview2_itemclick(int _position,Object _value) throws Exception{
// Position 0 opens the timetable activity, 1 the appinfo activity; other positions do nothing.
switch (BA.switchObjectToInt(_position,(int) (0),(int) (1))) {
case 0: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._timetable.getObject()));
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._appinfo.getObject()));
 break; }
}
;
return "";
}
public static String  _listview3_itemclick(int _position,Object _value) throws Exception{
String _buslinename = "";
int _carnumber = 0;
double _lat1 = 0;
double _long1 = 0;
// Position 0 is the route entry, which only hides panel8; any other position selects the bus whose
// map is the item's value.
if (_position!=0) { 
mostCurrent._trackbus.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_value));
_buslinename = BA.ObjectToString(mostCurrent._trackbus.Get((Object)("name")));
_carnumber = (int) (BA.ObjectToNumber(mostCurrent._trackbus.Get((Object)("car_number"))));
_lat1 = BA.ObjectToNumber(mostCurrent._trackbus.Get((Object)("latitude")));
_long1 = BA.ObjectToNumber(mostCurrent._trackbus.Get((Object)("longitude")));
// The bus's "before" list becomes the history that _updatabar uses for the speed estimate.
mostCurrent._historytrack.setObject((java.util.List)(mostCurrent._trackbus.Get((Object)("before"))));
// The bus icon's density is set to the screen's before it becomes the marker, whose title is the
// line name and car number.
mostCurrent._trackbusmarker = mostCurrent._gmap.AddMarker3(_lat1,_long1,_buslinename+" เบอร์ "+BA.NumberToString(_carnumber),(android.graphics.Bitmap)(_setbitmapdensity(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bus-icon-90x90.png")).getObject()));
mostCurrent._http._initialize(processBA,"BuslineInfo",iox.wherebus.app.mapmodule.getObject());
mostCurrent._http._download2("http://bus-server.example:85/busline",new String[]{"name",_buslinename});
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"รอซักครู่...");
 };
// In both cases panel8 slides down to the bottom edge of the screen.
_translateto(mostCurrent._panel8,(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)),(int) (500));
return "";
}
public static boolean  _map_markerclick(anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper _marker) throws Exception{
boolean _cancel = false;
_cancel = anywheresoftware.b4a.keywords.Common.False;
// Start and end markers return false, so the map's default marker handling runs; any other marker
// opens businfo and returns true to consume the click.
if ((_marker.getTitle()).equals("จุดเริ่มต้น") || (_marker.getTitle()).equals("จุดสิ้นสุด")) { 
_cancel = anywheresoftware.b4a.keywords.Common.False;
 }else {
_showinfo = _marker.getTitle();
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._businfo.getObject()));
_cancel = anywheresoftware.b4a.keywords.Common.True;
 };
return _cancel;
}
public static String  _map_ready() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
// The map object comes from the fragment; only when it is initialized are the own-location layer
// and the first camera position set.
mostCurrent._gmap = mostCurrent._mfragment.GetMap();
if (mostCurrent._gmap.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error initializing map.",anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._gmap.setMyLocationEnabled(anywheresoftware.b4a.keywords.Common.True);
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
// The starting camera is a fixed coordinate at zoom 10.
_cp.Initialize(13.4128433,101.0620457,10);
mostCurrent._gmap.AnimateCamera(_cp.getObject());
 };
return "";
}
public static String  _panel6_click() throws Exception{
// Closes the side panel by sliding panel5 left by 70% of the screen width.
_translateto(mostCurrent._panel5,(int) (-anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (70),mostCurrent.activityBA)),(int) (0),(int) (300));
_fadeout(mostCurrent._panel6,(int) (300));
return "";
}
public static String  _panel6_touch(int _action,float _x,float _y) throws Exception{
// switchObjectToInt maps down, move and up to 0, 1 and 2.
switch (BA.switchObjectToInt(_action,mostCurrent._activity.ACTION_DOWN,mostCurrent._activity.ACTION_MOVE,mostCurrent._activity.ACTION_UP)) {
case 0: {
_touchstartx = (int) (_x);
 break; }
case 1: {
// Only leftward drags move panel5, by the drag distance; DipToCurrent(0) is 0, so this is a plain
// non-negative check.
if (_touchstartx-_x>=anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0))) { 
mostCurrent._panel5.setLeft((int) (-(_touchstartx-_x)));};
 break; }
case 2: {
// A release more than 30% of the width from the start closes the panel, otherwise it slides back;
// at 1080 px the limit is 324, so a drag from 900 to 500 (400 px) closes it.
if (anywheresoftware.b4a.keywords.Common.Abs(_touchstartx-_x)>anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA)) { 
_panel6_click();
 }else {
_translateto(mostCurrent._panel5,(int) (0),(int) (0),(int) (300));
 };
 break; }
}
;
return "";
}
public static String  _process_globals() throws Exception{
// Process globals run once per process, so the timer object is shared by all instances.
_timeupdata = new anywheresoftware.b4a.objects.Timer();
_showinfo = "";
return "";
}
// Degrees to radians, with pi approximated as 22/7.
public static double  _rad(double _angle) throws Exception{
return 22.0*_angle/7.0/180.0;
}
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _setbitmapdensity(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bw) throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.setObject((Object)(_bw.getObject()));
// The bitmap's density becomes the screen density in dpi; Density 3.0 times the default of 160
// gives 480.
_jo.RunMethod("setDensity",new Object[]{(Object)((int) (anywheresoftware.b4a.keywords.Common.Density*android.util.DisplayMetrics.DENSITY_DEFAULT))});
return _bw;
}
public static String  _setdivider(anywheresoftware.b4a.objects.ListViewWrapper _lv,int _color,int _height) throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = (Object)(_lv.getObject());
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(_color,(int) (0));
// The divider is set through reflection, naming the Drawable parameter type so the right method
// overload is found.
_r.RunMethod4("setDivider",new Object[]{(Object)(_cd.getObject())},new String[]{"android.graphics.drawable.Drawable"});
// The height is passed as text together with its primitive type name.
_r.RunMethod2("setDividerHeight",BA.NumberToString(_height),"java.lang.int");
return "";
}
public static String  _setfollowbus() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlng = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
// Without follow mode this does nothing; with it, the camera animates to the bus marker at zoom
// 18.
if (_followbus) { 
_latlng = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_latlng = mostCurrent._trackbusmarker.getPosition();
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_cp.Initialize(_latlng.getLatitude(),_latlng.getLongitude(),(float) (18));
mostCurrent._gmap.AnimateCamera(_cp.getObject());
 };
return "";
}
public static String  _timeupdata_tick() throws Exception{
// Runs every 3000 ms once the BuslineInfo reply has enabled the timer.
_updatabar();
return "";
}
/**
 * This moves a view to (_x, _y) at once and animates it there from its old left and top; e.g. top
 * 800 moving to y 300 starts 500 below the target. Each view so ends at its own target, also when
 * translates of several views overlap.
 */
public static String  _translateto(anywheresoftware.b4a.objects.PanelWrapper _view1,int _x,int _y,int _time) throws Exception{
int _olderx = 0;
int _oldery = 0;
anywheresoftware.b4a.objects.AnimationWrapper _a = null;
// The view is moved to the target first, so the animation only plays an offset from the old place
// back to zero.
_view1.setVisible(anywheresoftware.b4a.keywords.Common.True);
_olderx = _view1.getLeft();
_oldery = _view1.getTop();
_a = new anywheresoftware.b4a.objects.AnimationWrapper();
_view1.setLeft(_x);
_view1.setTop(_y);
// The start offset is old position minus target, ending at 0; moving left from 500 to 200 starts
// at +300.
_a.InitializeTranslate(mostCurrent.activityBA,"AnimationTranslate",(float) (_olderx-_x),(float) (_oldery-_y),(float) (0),(float) (0));
_a.setDuration((long) (_time));
_a.setRepeatCount((int) (0));
_a.setRepeatMode(_a.REPEAT_RESTART);
_a.Start((android.view.View)(_view1.getObject()));
// AnimationTranslate_AnimationEnd applies the last target again
mostCurrent._viewanima2 = _view1;
mostCurrent._viewanimax = (Object)(_x);
mostCurrent._viewanimay = (Object)(_y);
return "";
}
public static String  _updatabar() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlng1 = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _latlng2 = null;
double _length = 0;
int _eta = 0;
anywheresoftware.b4a.objects.collections.List _oldloc = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _historynow = null;
anywheresoftware.b4a.objects.collections.Map _historybefor = null;
float _alldistance = 0f;
// Without a known own location only a message is shown and nothing is computed.
if (mostCurrent._gmap.getMyLocation().IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._label1.setText("ไม่พบที่อยู่ของคุณ");
return "";
 }else {
_latlng1 = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_latlng2 = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_latlng1 = mostCurrent._gmap.getMyLocation();
_latlng2 = mostCurrent._trackbusmarker.getPosition();
_length = 0;
// The route distance in kilometres, to two decimals.
_length = _distancebymakepoint(mostCurrent._makepoint,_latlng1.getLatitude(),_latlng1.getLongitude(),_latlng2.getLatitude(),_latlng2.getLongitude());
_eta = (int) (0);
// At least five history entries are needed because the loop reads indexes size-1 down to size-5;
// with size 7 it pairs (6,5), (5,4), (4,3) and (3,2).
if (mostCurrent._historytrack.getSize()>=5) { 
_oldloc = new anywheresoftware.b4a.objects.collections.List();
_oldloc.Initialize();
// average distance of the last four track steps
{
final int step430 = 1;
final int limit430 = (int) (4);
for (_i = (int) (1) ; (step430 > 0 && _i <= limit430) || (step430 < 0 && _i >= limit430); _i = ((int)(0 + _i + step430)) ) {
_historynow = new anywheresoftware.b4a.objects.collections.Map();
_historynow.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._historytrack.Get((int) (mostCurrent._historytrack.getSize()-_i))));
_historybefor = new anywheresoftware.b4a.objects.collections.Map();
_historybefor.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._historytrack.Get((int) (mostCurrent._historytrack.getSize()-_i-1))));
_alldistance = (float) (_alldistance+_getdistance(BA.ObjectToNumber(_historynow.Get((Object)("latitude"))),BA.ObjectToNumber(_historynow.Get((Object)("longitude"))),BA.ObjectToNumber(_historybefor.Get((Object)("latitude"))),BA.ObjectToNumber(_historybefor.Get((Object)("longitude")))));
 }
};
// Four distances are summed and divided by 5 - 1 = 4, giving the mean step length in kilometres.
_alldistance = (float) (_alldistance/(double)(5-1));
// A bus that stood still over those steps gives no speed to divide by, so the bar shows the distance.
if (_alldistance==0) { 
mostCurrent._label1.setText("รถเมล์ใกล้สุดห่าง "+anywheresoftware.b4a.keywords.Common.NumberFormat(_length,(int) (0),(int) (2))+" กิโลเมตร");
return "";
 };
// The estimate is distance / (mean step / 30) / 60, truncated to an int; 3 km with a 0.25 km mean
// step gives 3 / 0.00833 = 360, then 6.
_eta = (int) ((_length/(double)(_alldistance/(double)30))/(double)60);
mostCurrent._label1.setText("อีก "+BA.NumberToString(_eta)+" นาที รถเมล์จะมาถึง");
 }else {
// With fewer than five history entries, the label shows the route distance with up to two
// decimals.
mostCurrent._label1.setText("รถเมล์ใกล้สุดห่าง "+anywheresoftware.b4a.keywords.Common.NumberFormat(_length,(int) (0),(int) (2))+" กิโลเมตร");
 };
 };
return "";
}
}
