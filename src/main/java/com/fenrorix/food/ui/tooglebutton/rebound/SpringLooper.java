package com.fenrorix.food.ui.tooglebutton.rebound;

/**
 * Drives a BaseSpringSystem: once started it calls mSpringSystem.loop(time) with the time in ms
 * since start, until it is stopped.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public abstract void start();

  public abstract void stop();
}
