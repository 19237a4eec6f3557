/*
 * Holds a bucket name and a count that starts at zero, with no behavior of its own.
 */
package com.fenrorix.food.photo.util;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
}
