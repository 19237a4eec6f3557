/*
 * Lets a caller drive the spring system by hand with a virtual clock: start resets it to 0, and
 * each step adds timeDelta, runs one loop and reports whether the system is idle.
 */
package com.fenrorix.food.ui.tooglebutton.rebound;

public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  public boolean step(long timeDelta) {
    if (mSpringSystem == null || !mStarted) {
      return false;
    }
    long time = mLastTime + timeDelta;
    mSpringSystem.loop(time);
    mLastTime = time;
    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
