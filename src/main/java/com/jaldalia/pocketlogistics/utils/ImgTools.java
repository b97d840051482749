/*
 * Reads local photos into Bitmaps with down-sampling, shrinks them for display, JPEG-compresses
 * them toward a 100 KB ceiling, Base64-encodes them without line breaks, and writes compressed
 * copies into the app's photo directory. getimage is the shared decoding step: it reads the bounds
 * first, then decodes at a power-of-two sample size. toJpeg is the shared compression step used by
 * imgToBase64, compressImage and pressImg. encode turns the resulting bytes into a string in the
 * requested charset.
 */
package com.jaldalia.pocketlogistics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 本地照片的读取、压缩和Base64编码
 */
public class ImgTools {
	// 解码时图片的最大边长
	private static final int MAX_SIDE = 800;
	// 界面显示时图片的最大边长
	private static final int SHOW_SIDE = 480;
	// 压缩后图片的最大字节数，约100KB
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 读取本地图片用于显示
	 * 
	 * @param zoom true则按比例缩小到适合显示的大小
	 * @return 文件不存在或不是图片时返回null
	 */
	public static Bitmap ScalePicture(String path, boolean zoom) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap bm = getimage(path);
		if (bm == null || !zoom) {
			return bm;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		int max = Math.max(w, h);
		if (max <= SHOW_SIDE) {
			return bm;
		}
		// The longer side becomes 480 and the other side keeps the ratio, so 800x600 gives
		// 480x360. Math.max keeps a very thin image from getting a width or height of 0.
		return Bitmap.createScaledBitmap(bm, Math.max(1, w * SHOW_SIDE / max),
				Math.max(1, h * SHOW_SIDE / max), true);
	}

	/**
	 * 按采样率读取本地图片，最大边长不超过MAX_SIDE
	 */
	public static Bitmap getimage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until the longer side divided by it is at most 800. For a 2400-wide
		// photo, 2400 and 1200 are both above 800, so the sample ends at 4 and the photo decodes
		// at 600 wide.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 图片转Base64字符串（不换行）
	 * 
	 * @param bm 为null时读取path对应的文件
	 * @return 失败时返回""
	 */
	public static String imgToBase64(String path, Bitmap bm, String charset) {
		byte[] bytes;
		if (bm != null) {
			bytes = toJpeg(bm);
		} else {
			// Without a Bitmap, the file bytes are encoded as they are, with no compression, and a
			// null byte array gives an empty string.
			bytes = new FileUtil().getBytesFromFile(new File(path));
			if (bytes == null) {
				return "";
			}
		}
		return encode(bytes, charset);
	}

	/**
	 * 把Bitmap转为Base64字符串（不换行）
	 */
	public static String imgToBase64_2(String path, Bitmap bm, String charset) {
		if (bm == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at full JPEG quality with no size cap, unlike the toJpeg path.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 质量压缩，直到约100KB
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		byte[] bytes = toJpeg(image);
		// Decoding the compressed bytes gives a Bitmap of the same pixel size that carries the
		// lower-quality JPEG detail.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 压缩path处的照片，保存为 PHOTO_PATH_DIR/name.jpg
	 */
	public static void pressImg(String path, String name)
			throws FileNotFoundException {
		if (!new File(path).isFile()) {
			// A missing file goes to the caller as an exception, whereas a file that does not
			// decode returns quietly below.
			throw new FileNotFoundException(path);
		}
		Bitmap bm = getimage(path);
		if (bm == null) {
			return;
		}
		byte[] bytes = toJpeg(bm);
		// mkdirs creates the directory chain if it is absent. The output is the given name plus
		// .jpg, and an existing file of that name is overwritten.
		ConstantUtil.PHOTO_PATH_DIR.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(
				ConstantUtil.PHOTO_PATH_DIR, name + ".jpg"));
		try {
			fos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除本地照片文件
	 */
	public static void deletedFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	// JPEG质量从100起每次降10，直到不超过MAX_BYTES
	private static byte[] toJpeg(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 100, 90 and so on down to 10, so at most ten compressions run, and the
		// last result is returned even if it is still above 100 KB. For example, 180 KB at quality
		// 100 and 95 KB at quality 90 stops at 90.
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			// reset discards the previous attempt so the buffer holds only the latest encoding.
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	private static String encode(byte[] bytes, String charset) {
		// A null or empty charset returns the platform Base64 string directly. An unsupported
		// charset name falls back to the same result.
		if (charset == null || charset.length() == 0) {
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		try {
			return new String(Base64.encode(bytes, Base64.NO_WRAP), charset);
		} catch (UnsupportedEncodingException e) {
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
	}
}
