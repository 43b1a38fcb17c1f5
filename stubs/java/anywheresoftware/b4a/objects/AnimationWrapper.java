// Stand-in for the runtime's AnimationWrapper: alpha and translate animations that raise <name>_animationend when their time is over.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class AnimationWrapper extends AbsObjectWrapper<Animation> {
	public static final int REPEAT_RESTART = Animation.RESTART;
	private BA ba;
	private String eventName;

	public void InitializeAlpha(BA ba, String eventName, float fromAlpha, float toAlpha) {
		initialize(ba, eventName, new AlphaAnimation(fromAlpha, toAlpha));
	}

	public void InitializeTranslate(BA ba, String eventName, float fromX, float fromY, float toX, float toY) {
		initialize(ba, eventName, new TranslateAnimation(fromX, toX, fromY, toY));
	}

	private void initialize(BA ba, String eventName, Animation animation) {
		this.ba = ba;
		this.eventName = eventName;
		setObject(animation);
	}

	public void setDuration(long duration) {
		getObject().setDuration(duration);
	}

	public void setRepeatCount(int count) {
		getObject().setRepeatCount(count);
	}

	public void setRepeatMode(int mode) {
		getObject().setRepeatMode(mode);
	}

	/** The end is timed, not drawn, so it is raised where nothing draws too; an empty name raises nothing. */
	public void Start(View view) {
		view.startAnimation(getObject());
		if (eventName.length() > 0)
			BA.handler.postDelayed(() -> ba.raiseEvent(this, eventName + "_animationend"), getObject().getDuration() * (getObject().getRepeatCount() + 1));
	}
}
