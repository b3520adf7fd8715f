/*
 * Creates a file in a directory, making any missing parent directories first. It returns null when
 * either name is empty; otherwise it returns the File even if creating it threw and only a stack
 * trace was printed.
 */
package com.david.news.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class FileUtil
{
    public static final String TAG = FileUtil.class.getSimpleName();

    public static File createFile(String dirPath, String fileName)
    {
	File file = null;
	if (!StringUtils.isEmpty(dirPath) && !StringUtils.isEmpty(fileName))
	{
	    File storageDir = new File(dirPath);
	    storageDir.mkdirs();

	    file = new File(storageDir, fileName);

	    if (!file.exists())
		try
		{
		    file.createNewFile();
		} catch (IOException e)
		{
		    e.printStackTrace();
		}
	}
	return file;
    }

}
