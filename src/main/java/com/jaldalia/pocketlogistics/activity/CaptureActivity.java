/*
 * Takes a photo of a QR code with the system camera and acts on the decoded text. onCreate_ starts
 * the camera with a fixed output file. onActivityResult reads that file back through decode and
 * deletes it whatever the outcome. It then either hands the text back to the caller (intentType
 * "1") or opens PayWebActivity with the text as the URL. Every result for request code 1 ends in
 * finish, so each launch handles one capture.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码：拍一张二维码照片并识别。
 * intentType为"1"时返回"twocode"给调用者，否则打开识别到的缴费网址。
 */
public class CaptureActivity extends BaseActivity {

	private static final String PHOTO_NAME = "erweima.jpg";
	private HeaderView headerView;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.scan_erweima);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.scan_qr_code));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The camera is started only on first creation; if the activity is recreated while the
		// camera is open, the pending result still arrives in onActivityResult without a second
		// capture being launched.
		if (savedInstanceState == null) {
			// 调用相机拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = null;
			try {
				uri = Uri.fromFile(new FileUtil().createFileInSDCard(PHOTO_NAME, "/"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must name the same file the camera was told to write in onCreate_, since decode and the
		// deletions below read only this path.
		String path = ConstantUtil.PHOTO_PATH_DIR + "/" + PHOTO_NAME;
		if (requestCode != 1) {
			return;
		}
		// A cancelled or failed capture still removes any partial photo before the screen closes.
		if (resultCode != RESULT_OK) {
			ImgTools.deletedFile(path);
			finish();
			return;
		}
		String text = decode(path);
		ImgTools.deletedFile(path);
		// When nothing is decoded the screen closes without setResult, so a caller waiting for a
		// result gets the default RESULT_CANCELED.
		if (text == null) {
			makeText(this, getResources().getString(R.string.qr_code_not_found));
		} else if ("1".equals(getIntent().getStringExtra("intentType"))) {
			Intent intent = new Intent();
			intent.putExtra("twocode", text);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(this, PayWebActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
		}
		finish();
	}

	/** 识别图片中的二维码，失败返回null */
	private String decode(String path) {
		// The first pass reads only the image size, so the sample size can be picked before any
		// pixels are allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 大图缩小到长边不超过2048像素
		int sampleSize = 1;
		// Halves the resolution until the long side is at most 2048. A 4000x3000 photo gives 4000
		// > 2048, then 2000 ≤ 2048, so sampleSize is 2 and the bitmap is about 2000x1500. If the
		// file can't be read, the reported size is not positive, the loop stops at 1 and the
		// second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 2048) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Because of the cap above, this array holds at most 2048 x 2048 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The pixels are already copied, so the bitmap is freed before the slower QR search.
		bitmap.recycle();
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes ZXing spend more time searching the image, and CHARACTER_SET makes it
		// read the payload bytes as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
