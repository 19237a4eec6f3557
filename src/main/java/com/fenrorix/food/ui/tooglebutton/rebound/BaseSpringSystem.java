package com.fenrorix.food.ui.tooglebutton.rebound;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns springs and moves them on each loop of its looper; the looper runs while a spring moves.
 */
public class BaseSpringSystem {

  private final SpringLooper mLooper;
  private final List<Spring> mSprings = new ArrayList<Spring>();
  private final List<SpringSystemListener> mListeners = new ArrayList<SpringSystemListener>();
  private boolean mIdle = true;
  private long mLastTime;

  public BaseSpringSystem(SpringLooper looper) {
    mLooper = looper;
    mLooper.setSpringSystem(this);
  }

  public Spring createSpring() {
    Spring spring = new Spring(this);
    mSprings.add(spring);
    return spring;
  }

  public boolean getIsIdle() {
    return mIdle;
  }

  public void addListener(SpringSystemListener listener) {
    mListeners.add(listener);
  }

  /**
   * time: ms since the looper started.
   */
  public void loop(long time) {
    for (SpringSystemListener listener : new ArrayList<SpringSystemListener>(mListeners)) {
      listener.onBeforeIntegrate(this);
    }
    double seconds = (time - mLastTime) / 1000.0;
    mLastTime = time;
    boolean idle = true;
    for (Spring spring : new ArrayList<Spring>(mSprings)) {
      if (!spring.isAtRest()) {
        spring.advance(seconds);
        idle &= spring.isAtRest();
      }
    }
    for (SpringSystemListener listener : new ArrayList<SpringSystemListener>(mListeners)) {
      listener.onAfterIntegrate(this);
    }
    if (idle) {
      mIdle = true;
      mLooper.stop();
    }
  }

  /** A spring left its rest: start looping if not already. */
  void activateSpring(Spring spring) {
    if (mIdle) {
      mIdle = false;
      mLastTime = 0;
      mLooper.start();
    }
  }
}
