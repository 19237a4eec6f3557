/*
 * Hooks that give a spring system's observers a call before and after integration.
 */
package com.fenrorix.food.ui.tooglebutton.rebound;

public interface SpringSystemListener {

  
  void onBeforeIntegrate(final BaseSpringSystem springSystem);

  
  void onAfterIntegrate(final BaseSpringSystem springSystem);

}
