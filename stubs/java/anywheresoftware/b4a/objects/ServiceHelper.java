// Stand-in for the runtime's ServiceHelper: this project has no starter service, so an activity goes on at once.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		public static boolean startFromActivity(BA ba, Runnable afterStarted, boolean inActivity) {
			return true;
		}
	}
}
