// Stand-in for the runtime's PanelWrapper: a view that holds other views.
package anywheresoftware.b4a.objects;

public class PanelWrapper extends ViewWrapper<android.view.ViewGroup> {
}
