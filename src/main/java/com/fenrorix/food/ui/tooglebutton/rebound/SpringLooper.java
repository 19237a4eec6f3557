package com.fenrorix.food.ui.tooglebutton.rebound;

/**
 * Drives a BaseSpringSystem: once started it calls mSpringSystem.loop(time) with the time in ms
 * since start, until the system is idle and stops it.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public abstract void start();

  public abstract void stop();
}
