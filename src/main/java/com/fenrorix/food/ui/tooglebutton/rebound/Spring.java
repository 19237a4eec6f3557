package com.fenrorix.food.ui.tooglebutton.rebound;

/**
 * A spring of a BaseSpringSystem, as SpringListener hears it. Nothing in the app makes one.
 */
public class Spring {
}
