/*
 * Plain holder pairing a Bitmap with a key name, both public fields.
 */
package com.fenrorix.food.tool;

import android.graphics.Bitmap;

public class uploadBitmap {

	public Bitmap bitmap;
	public String keyName;

}
