// Stand-in for the runtime's Msgbox: modal dialogs that return only when dismissed, running the main looper's messages meanwhile.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
	public static boolean isDismissing;
	private static Dialog shown;

	/** Closes the shown message box, as when its activity pauses. */
	public static void dismiss(boolean onlyMsgbox) {
		if (shown != null) {
			isDismissing = true;
			shown.dismiss();
		}
	}

	/** Shows the buttons whose text is not empty and returns the DialogResponse of the one pressed. */
	public static int show(Context context, CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon) {
		int[] result = {DialogInterface.BUTTON_NEUTRAL};
		DialogInterface.OnClickListener l = (d, which) -> result[0] = which;
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (positive.length() > 0)
			b.setPositiveButton(positive, l);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, l);
		if (negative.length() > 0)
			b.setNegativeButton(negative, l);
		if (icon != null)
			b.setIcon(new BitmapDrawable(context.getResources(), icon));
		Dialog outer = shown;
		shown = b.show();
		try {
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			while (shown.isShowing()) {
				Message m = (Message) next.invoke(Looper.myQueue());
				m.getTarget().dispatchMessage(m);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		shown = outer;
		return result[0];
	}
}
