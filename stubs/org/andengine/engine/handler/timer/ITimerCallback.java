// Stand-in for AndEngine's ITimerCallback (GLES2 API; renders nothing).
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
