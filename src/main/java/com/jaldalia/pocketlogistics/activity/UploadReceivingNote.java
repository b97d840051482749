/*
 * Lets a truck owner pick a receipt photo by camera or from the gallery, preview it and upload it
 * for the order named by the "OrderNo" extra. onActivityResult records the choice in two fields.
 * isTakePhoto becomes true once any image is chosen. picturePath is "" for the camera photo kept
 * at a fixed file, a file path for a gallery image, or null when the gallery lookup found no path.
 * upload reads these to pick the source, Base64-encodes it and passes it with the user ID and
 * order number to ReceivingNoteTask.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.asynctask.ReceivingNoteTask;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 车主上传回单照片
 */
public class UploadReceivingNote extends BaseActivity {

	private HeaderView headerView;
	private ImageView receivingNoteImg;//回单照片
	private Button uploadBtn;//上传
	private String orderNo = "";
	/**
	 * Never set back to false, so after one successful pick it stays true for the life of the
	 * screen.
	 */
	private boolean isTakePhoto = false;
	private String picturePath = "";//从相册选取的照片路径

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.upload_receiving_note_activity);
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.upload_receiving_note));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderNo = getIntent().getStringExtra("OrderNo");
		receivingNoteImg = (ImageView) findViewById(R.id.receiving_note_img);
		uploadBtn = (Button) findViewById(R.id.upload_receiving_note_btn);
		receivingNoteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImage();
			}
		});
		uploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	/** 选择图片来源（拍照或从相册选取） */
	private void selectImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.choice_image));
		builder.setItems(ConstantUtil.items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = null;
					try {
						// If the output file can't be created, the camera is not started.
						uri = Uri.fromFile(new FileUtil().createFileInSDCard("receivingnote.jpg", "/"));
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 1);
				} else {
					// The gallery result comes back under request code 101.
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 101);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode != RESULT_OK) {
			// A cancelled capture removes the camera file, unless the current selection is an
			// earlier camera photo that this file still holds.
			if (!(isTakePhoto && "".equals(picturePath))) {
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/receivingnote.jpg");
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {// 拍照
			isTakePhoto = true;
			// The preview bitmap is taken before pressImg processes the same file; picturePath ""
			// then marks that file as the upload source.
			Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
					+ "/receivingnote.jpg", true);
			try {
				ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR
						+ "/receivingnote.jpg", "receivingnote");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			receivingNoteImg.setImageBitmap(bp);
			picturePath = "";
		}
		if (requestCode == 101 && resultCode == RESULT_OK) {// 相册
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// Gives -1 when the query returned no cursor, no row or no DATA column; picturePath
			// then becomes null, which upload rejects.
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			isTakePhoto = true;
			receivingNoteImg.setImageBitmap(ImgTools.getimage(picturePath));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 上传回单 */
	private void upload() {
		// Rejects both the case where nothing has been chosen yet and a gallery pick whose file
		// path could not be found.
		if (!isTakePhoto || picturePath == null) {
			makeText(this, getResources().getString(R.string.please_upload_receiving_note_photo));
			return;
		}
		String imgBase64;
		if ("".equals(picturePath)) {
			imgBase64 = ImgTools.imgToBase64(ConstantUtil.PHOTO_PATH_DIR
					+ "/receivingnote.jpg", null, "UTF-8");
		} else {
			imgBase64 = ImgTools.imgToBase64(picturePath,
					ImgTools.getimage(picturePath), "UTF-8");
		}
		// Base64 output can contain '+', which a form-decoded value would turn into a space, so it
		// is escaped before sending.
		imgBase64 = imgBase64.replace("+", "%2B");// 编码
		List<NameValuePair> ps = new ArrayList<NameValuePair>();
		ps.add(new BasicNameValuePair("userid", PreferencesUtil.getString("ID", "")));
		ps.add(new BasicNameValuePair("orderno", orderNo));
		ps.add(new BasicNameValuePair("receiptimage", imgBase64));
		new ReceivingNoteTask(this, UrlConst.TRUCK_OWNER_UPLOAD_RECEIVING_NOTE,
				getResources().getString(R.string.upload_receiving_note_success), ps);
	}
}
