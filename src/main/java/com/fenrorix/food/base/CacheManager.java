/*
 * Saves and reads single Serializable objects as private files in the app's files directory,
 * logging failures instead of throwing them: saveObject reports success as a boolean and
 * readObject returns null.
 */
package com.fenrorix.food.base;

import android.content.Context;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存：以文件名为key，把对象序列化保存在应用的files目录中
 */
public class CacheManager {

	public static boolean saveObject(Context context, Serializable ser, String file) {
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name.
			oos = new ObjectOutputStream(context.openFileOutput(file, Context.MODE_PRIVATE));
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oos);
		}
	}

	/**
	 * 读取缓存对象，没有或读取失败时返回null
	 */
	public static Serializable readObject(Context context, String file) {
		if (!context.getFileStreamPath(file).exists())
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(context.getFileStreamPath(file)));
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			// After logging, the unreadable file is deleted below, so the next read returns null
			// at the existence check.
			e.printStackTrace();
			// 反序列化失败的缓存删掉
			context.getFileStreamPath(file).delete();
			return null;
		} finally {
			close(ois);
		}
	}

	/**
	 * Close errors are ignored, since the result was already decided.
	 */
	private static void close(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
		}
	}
}
