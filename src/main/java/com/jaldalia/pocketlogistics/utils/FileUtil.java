/*
 * Builds paths under the external storage root to create, check, fetch and delete files, to copy
 * an InputStream into a new file and to read a file back into a byte array. SDCardRoot is computed
 * once in the constructor and prefixed to every path.
 */
package com.jaldalia.pocketlogistics.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * Ends with a separator, so every path is formed as root plus a relative part.
	 */
	public String SDCardRoot;

	public FileUtil() {
		// 得到当前外部存储设备的目录
		SDCardRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File createFileInSDCard(String fileName, String dir) {
		File file = null;
		// This directory is always root/jaldalia, but the file below goes to
		// root/dir/jaldalia/fileName, so dir "img" with name "a.jpg" gives
		// root/img/jaldalia/a.jpg.
		File fileDir = createSDDir("jaldalia/");
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		System.out.println("fileDir-->" + fileDir);
		file = new File(SDCardRoot + dir + File.separator + "jaldalia/" + fileName);
		System.out.println("file-->" + file);
		// mkdirs creates the missing parent folders, and createNewFile leaves an existing file as
		// it is.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 * @return
	 */
	public File createSDDir(String dirName) {
		// Only builds a File object and creates nothing on disk, so the call in
		// writeToSDCardFromInput does not make a directory.
		File dir = new File(SDCardRoot + dirName + File.separator);
		System.out.println("file1-->" + dir);
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**
	 * 查询SD卡上的文件
	 * 
	 * @param fileName
	 * @return
	 */
	public File getFile(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file;
	}

	/**
	 * 删除SD卡上的文件
	 * 
	 * @param fileName
	 */
	public void deleteFile(String fileName, String path) {
		System.out.println("delete");
		File file = new File(SDCardRoot + path + File.separator + fileName);
		file.delete();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File writeToSDCardFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte buffer[] = new byte[4 * 1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			// On any failure the partly written file is deleted and null is returned.
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 通过文件返回字节数组
	 * 
	 * @param file
	 * @return
	 */
	public byte[] getBytesFromFile(File file) {
		byte[] buffer = null;
		// Returns null for a null file, and also on an IOException, because buffer is assigned
		// only after the whole file has been read.
		if (file == null)
			return null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (IOException e) {
		}
		return buffer;
	}

}
