// Stand-in for the runtime's DialogResponse constants: what Msgbox2 returns for each button.
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
	public static final int POSITIVE = -1;
}
