package com.fenrorix.food.ui.tooglebutton.rebound;

/**
 * The spring system that a SpringLooper drives. Nothing in the app makes a spring, so it has none
 * to move and is always idle.
 */
public class BaseSpringSystem {

  public boolean getIsIdle() {
    return true;
  }

  /**
   * time: ms since the looper started.
   */
  public void loop(long time) {
  }
}
