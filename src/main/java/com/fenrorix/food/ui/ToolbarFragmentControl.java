/*
 * Contract for objects that accept a ToolbarFragment through one setter.
 */
package com.fenrorix.food.ui;

import com.fenrorix.food.fragment.ToolbarFragment;

public interface ToolbarFragmentControl {

	public void setToolBarFragment(ToolbarFragment fragment);

}
