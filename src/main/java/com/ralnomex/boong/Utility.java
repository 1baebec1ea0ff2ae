package com.ralnomex.boong;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

/**
 * Installation ID, external storage, running task and clipboard helpers.
 */
public class Utility
{
	private static final String	TAG					= "Utility";
	private static final String	INSTALLATION		= "INSTALLATION";
	private static boolean		m_FirstInstallation	= false;

	public static boolean IsEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * This installation's ID: a UUID written to a file in the files folder the first time, and
	 * read back from it after.
	 */
	public static synchronized String id(Context context)
	{
		File file = new File(context.getFilesDir(), INSTALLATION);
		m_FirstInstallation = !file.exists();
		try
		{
			if (m_FirstInstallation)
			{
				try (FileOutputStream out = new FileOutputStream(file))
				{
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				}
			}
			try (RandomAccessFile in = new RandomAccessFile(file, "r"))
			{
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				return new String(bytes, "UTF-8");
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Whether the last id() call had to create the ID.
	 */
	public static boolean isFirstInstallation()
	{
		return m_FirstInstallation;
	}

	/**
	 * The app's external files folder, or null when external storage is not mounted.
	 */
	public static String getExternalStorageDirectory(Activity activity)
	{
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File dir = activity.getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/**
	 * Empties the app's external files folder, keeping the folder itself.
	 */
	public static void removeExternalStorage(Activity activity)
	{
		String dir = getExternalStorageDirectory(activity);
		if (dir != null)
			delete(new File(dir), false);
	}

	public static void makeDirectory(String path)
	{
		new File(path).mkdirs();
	}

	public static void removeDirectory(String path)
	{
		delete(new File(path), true);
	}

	// Deletes the folder's contents recursively, then the file or folder itself when self is set.
	private static void delete(File file, boolean self)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child, true);
		if (self)
			file.delete();
	}

	/**
	 * Copies the asset into dir under its own name. A missing asset is logged and skipped.
	 */
	public static void copyAsset(Activity activity, String assetName, String dir)
	{
		try (InputStream in = activity.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(new File(dir, assetName)))
		{
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
		}
		catch (IOException e)
		{
			Log.w(TAG, "copyAsset " + assetName + ": " + e);
		}
	}

	public static long getExternalAvailableSpaceInBytes()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * The activity on top of the running task. With no task running, an empty ComponentName, so
	 * its package is not this app's.
	 */
	public static ComponentName getCurrentActivity(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
			return new ComponentName("", "");
		return tasks.get(0).topActivity;
	}

	public static void copyClipboard(Context context, String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
