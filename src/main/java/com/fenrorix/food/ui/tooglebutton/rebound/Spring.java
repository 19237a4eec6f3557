package com.fenrorix.food.ui.tooglebutton.rebound;

import java.util.ArrayList;
import java.util.List;

/**
 * A damped spring pulling its value to the end value. Made by BaseSpringSystem.createSpring and
 * moved by the system's loop; listeners hear each step, activation, rest and new end values.
 */
public class Spring {

  private static final double REST_THRESHOLD = 0.005;
  // 最长积分步长(秒)
  private static final double MAX_STEP = 0.001;

  private final BaseSpringSystem mSpringSystem;
  private final List<SpringListener> mListeners = new ArrayList<SpringListener>();
  private double mTension = 40;
  private double mFriction = 7;
  private double mValue;
  private double mVelocity;
  private double mEndValue;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public double getCurrentValue() {
    return mValue;
  }

  public Spring setEndValue(double endValue) {
    if (endValue == mEndValue) {
      return this;
    }
    boolean wasAtRest = isAtRest();
    mEndValue = endValue;
    for (SpringListener listener : new ArrayList<SpringListener>(mListeners)) {
      listener.onSpringEndStateChange(this);
      if (wasAtRest) {
        listener.onSpringActivate(this);
      }
    }
    mSpringSystem.activateSpring(this);
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) < REST_THRESHOLD && Math.abs(mEndValue - mValue) < REST_THRESHOLD;
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  /** Moves the spring on by seconds, in small steps. */
  void advance(double seconds) {
    while (seconds > 0) {
      double dt = Math.min(seconds, MAX_STEP);
      mVelocity += (mTension * (mEndValue - mValue) - mFriction * mVelocity) * dt;
      mValue += mVelocity * dt;
      seconds -= dt;
    }
    boolean atRest = isAtRest();
    if (atRest) {
      mValue = mEndValue;
      mVelocity = 0;
    }
    for (SpringListener listener : new ArrayList<SpringListener>(mListeners)) {
      listener.onSpringUpdate(this);
      if (atRest) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
