/*
 * Callbacks that let an observer react when a Spring updates, comes to rest, activates or changes
 * its end state.
 */
package com.fenrorix.food.ui.tooglebutton.rebound;

public interface SpringListener {

  
  void onSpringUpdate(Spring spring);

 
  void onSpringAtRest(Spring spring);

 
  void onSpringActivate(Spring spring);

 
  void onSpringEndStateChange(Spring spring);

}
