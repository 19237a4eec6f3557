/*
 * Process-wide static state: an int num that starts at 9 and a shared mutable list of Activity
 * references.
 */
package com.fenrorix.food.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
