/*
 * Resolves the folder where downloads are stored, creating it on first use; the external app
 * directory is preferred and the internal one is the fallback.
 */
package com.elvefen.counsel.download;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded files are kept.
 */
public class StorageHelper
{
	/**
	 * Returns the path of the KeyConstant.FOLDERNAME folder under the app's external files
	 * directory (its internal files directory when no external storage is mounted), creating the
	 * folder if it is missing. The path has no trailing separator.
	 */
	public static String getFolderPath(Context context)
	{
		// Passing null asks for the root of the app's external files directory rather than a typed
		// subfolder.
		File base = context.getExternalFilesDir(null);
		if (base == null)
		{
			base = context.getFilesDir();
		}
		File folder = new File(base, KeyConstant.FOLDERNAME);
		if (!folder.exists())
		{
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
}
