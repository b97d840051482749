/*
 * Shows the logged-in user's profile (phone, real name, ID number, avatar) from preferences, lets
 * the user replace the avatar by camera or gallery, and posts edits to the server. The avatar flow
 * is split across several pieces: onActivityResult sets isTakeHeadPhoto and picturePath, and the
 * upload task and onPostExecute read them back. In picturePath, "" means the camera file named
 * uuid + "headimage.jpg", a non-empty value is a gallery file path, and null means the gallery
 * path could not be resolved. On success, preferences are rewritten so the next init picks the
 * right avatar source.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.LoginInfo;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.FileUtil;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.ImgTools;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RegexUtils;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 物主个人信息
 */
public class GoodsOwnerPersonalMsg extends BaseActivity {
	private HeaderView headerView;

	private ImageView headImg;// 头像
	private TextView mobileNum;// 用户手机号
	private EditText realName;// 真实姓名
	private EditText IDNum;// 身份证号
	private TextView userName;// 用户姓名（上）
	private TextView mobileNumHead;// 用户手机号（上）
	private Button save;// 保存

	private String uuid;
	private String headImgBase64 = "";// 上传到服务器的头像字符串
	private String headImgPath; // 本地头像路径
	private String picturePath; // select from sdcard
	private boolean isTakeHeadPhoto = false; // 用户修改了头像

	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.goodsownerpersonalmsg_activity);
		// Generated once per activity instance; uuid + "headimage.jpg" is rebuilt in the camera
		// request, the result handler and the upload task, so all of them must keep the same
		// pattern to refer to one file.
		uuid = UUID.randomUUID() + "";
		headerView = (HeaderView) findViewById(R.id.header);
		headerView
				.setCenterText(getResources().getString(R.string.personal_message));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When the "isLogin" flag is false, init is skipped, so views stay unbound and no
		// listeners are attached.
		if (PreferencesUtil.getBoolean("isLogin")) {
			init();
		}
	}

	private void init() {
		headImg = (ImageView) findViewById(R.id.personal_img);
		mobileNum = (TextView) findViewById(R.id.mobile_num_text);
		realName = (EditText) findViewById(R.id.real_name_edit);
		IDNum = (EditText) findViewById(R.id.id_number_edit);
		userName = (TextView) findViewById(R.id.username_text);
		mobileNumHead = (TextView) findViewById(R.id.mobilenum_text);

		// A stored name without "headimage.jpg" is taken as a server file and loaded from
		// TEST_SERVER + "Image/" + name, for example "a.png" gives TEST_SERVER + "Image/a.png".
		// This happens only when no gallery path is stored. A name containing "headimage.jpg" is a
		// local camera photo under PHOTO_PATH_DIR.
		headImgPath = PreferencesUtil.getString("Headimg", "");
		if (!headImgPath.contains("headimage.jpg")) {
			if ("".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
				headImgPath = UrlConst.TEST_SERVER + "Image/"
						+ PreferencesUtil.getString("Headimg", "");
				ImageManager.from(this).displayImage(headImg, headImgPath, 0,
						true);// 显示网络同步过来的头像
			}
		} else {
			headImg.setImageBitmap(ImgTools.ScalePicture(
					ConstantUtil.PHOTO_PATH_DIR + "/" + headImgPath, true));
		}

		// A stored gallery path is applied last, so it overrides whichever image the branches
		// above displayed.
		if (!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
			Bitmap bm = ImgTools.ScalePicture(
					PreferencesUtil.getString(LoginInfo.headImage, ""), true);
			headImg.setImageBitmap(bm);
		}
		mobileNum.setText(PreferencesUtil.getString("LoginName", ""));
		mobileNumHead.setText(PreferencesUtil.getString("LoginName", "")); // 上面的手机号
		userName.setText(PreferencesUtil.getString("RealName", ""));
		realName.setText(PreferencesUtil.getString("RealName", ""));
		IDNum.setText(PreferencesUtil.getString("sfzhm", ""));

		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 4 marks camera results in onActivityResult; gallery picks use 101.
				selectImage(GoodsOwnerPersonalMsg.this, uuid + "headimage.jpg",
						4);
			}
		});

		save = (Button) findViewById(R.id.save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sfzhm = IDNum.getText().toString();
				String name = realName.getText().toString();
				// The name is checked before the ID number; the first failing check shows its
				// message and only input that passes both starts the upload.
				if (!RegexUtils.checkpersonname(name)) {
					makeText(GoodsOwnerPersonalMsg.this,
							getResources().getString(R.string.name_hint_error));
				} else if (!RegexUtils.checksfzIdCard(sfzhm)) {
					makeText(GoodsOwnerPersonalMsg.this,
							getResources().getString(R.string.sfz_hint_error));
				} else {
					new updatePersonalMsg().execute();
				}
			}

		});
	}

	/**
	 * If the output file cannot be created, the exception is printed and the camera is still
	 * launched with a null EXTRA_OUTPUT.
	 */
	private void ChoicePic(String photoName, int type) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			uri = Uri.fromFile(new FileUtil()
					.createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, type);
	}

	/**
	 * Request code 101 routes the picked image to the gallery branch of onActivityResult.
	 */
	private void ChoicePicFromSDcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 101);
	}

	private void selectImage(Context context, final String photoName,
			final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Item 0 opens the camera and item 1 the gallery; any other index leaves the dialog open.
		builder.setItems(ConstantUtil.items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ChoicePic(photoName, type);
							dialog.dismiss();
							break;
						case 1:
							ChoicePicFromSDcard();
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture deletes the file pre-created for the camera, so no empty
		// avatar file is left behind.
		if (requestCode == 4 && resultCode != Activity.RESULT_OK) { // 手动销毁照相机
			ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
					+ "headimage.jpg");
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {// 照相
			// picturePath is set to "" so the upload task encodes the camera file rather than a
			// gallery path. The pressImg result is not used here. If it throws, the preview is
			// still shown.
			isTakeHeadPhoto = true;
			Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR + "/"
					+ uuid + "headimage.jpg", true);
			try {
				ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
						+ "headimage.jpg", uuid + "headimage");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			headImg.setImageBitmap(bp);
			picturePath = "";
		}
		// This is a separate if rather than else-if, but only request code 101 reaches it.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			isTakeHeadPhoto = true;
			// 选取sd卡上的照片
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// 先锁定位置，然后进行移动，并且指针指向那里
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);

			// columnIndex becomes -1 when the cursor is null, empty or lacks the DATA column;
			// picturePath is then null, which the upload task turns into an empty headimg.
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			Bitmap bm = ImgTools.ScalePicture(picturePath, true);
			headImg.setImageBitmap(bm);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the profile to the "upuserinfo" action. onPreExecute shows the spinner, doInBackground
	 * builds and sends the fields, and onPostExecute hides the spinner and handles the reply.
	 */
	private class updatePersonalMsg extends AsyncTask<String, Void, String> {
		private Bitmap bm;

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> ps = new ArrayList<NameValuePair>();
			// There are four cases. No new avatar, or a null picturePath, gives "". An empty
			// picturePath encodes the camera file. Any other path is decoded to a bitmap and
			// encoded. Each '+' in the Base64 text is rewritten as its percent-encoded form %2B.
			if (isTakeHeadPhoto) {
				if (picturePath == null) {
					headImgBase64 = "";
				} else if ("".equals(picturePath.trim())) {
					headImgBase64 = ImgTools.imgToBase64(
							ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
									+ "headimage.jpg", null, "UTF-8");
					headImgBase64 = headImgBase64.replace("+", "%2B");
				} else {
					bm = ImgTools.getimage(picturePath);
					headImgBase64 = ImgTools.imgToBase64(picturePath, bm,
							"UTF-8");
					headImgBase64 = headImgBase64.replace("+", "%2B");
				}
			} else {
				headImgBase64 = "";
			}
			// userid comes from the stored "ID" preference; name and ID number are trimmed before
			// sending.
			ps.add(new BasicNameValuePair("userid", PreferencesUtil.getString(
					"ID", "")));
			ps.add(new BasicNameValuePair("realname", realName.getText()
					.toString().trim()));
			ps.add(new BasicNameValuePair("headimg", headImgBase64));
			ps.add(new BasicNameValuePair("sfzhm", IDNum.getText().toString()
					.trim()));
			return UrlAcess.communication(
					UrlConst.TEST_SERVER + "api.ashx?action=upuserinfo", ps);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(GoodsOwnerPersonalMsg.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// A null reply is treated as a network problem; otherwise the parsed result "1" means
			// success and any other value is shown as the error text.
			if (result != null) {
				String msg = XmlToResult(result);
				if ("1".equals(msg)) { // 1成功
					makeText(GoodsOwnerPersonalMsg.this,
							getResources().getString(R.string.save_success));
					PreferencesUtil.putString("RealName", realName.getText()
							.toString().trim());
					PreferencesUtil.putString("sfzhm", IDNum.getText()
							.toString().trim());

					// A camera upload stores the local file name in "Headimg" and clears the
					// gallery path, so init loads it from PHOTO_PATH_DIR next time. A gallery
					// upload stores its path and clears "Headimg". Both checks need a non-empty
					// headImgBase64, so saving without a new avatar leaves both preferences as
					// they were.
					if (!headImgBase64.equals("")
							&& "".equals(picturePath)) {
						PreferencesUtil.putString("Headimg", uuid
								+ "headimage.jpg");
						PreferencesUtil.putString(LoginInfo.headImage, "");

					}
					if (!headImgBase64.equals("")
							&& !"".equals(picturePath)) {
						PreferencesUtil.putString(LoginInfo.headImage,
								picturePath);
						PreferencesUtil.putString("Headimg", "");
					}
					// On success, Me is opened and this screen closes.
					startActivity(new Intent(GoodsOwnerPersonalMsg.this,Me.class));
					finish();
				} else {
					// Every failure path clears the stored gallery avatar path.
					PreferencesUtil.putString(LoginInfo.headImage, "");
					makeText(GoodsOwnerPersonalMsg.this, msg);
				}
			} else {
				PreferencesUtil.putString(LoginInfo.headImage, "");
				makeText(GoodsOwnerPersonalMsg.this,
						getResources().getString(R.string.please_check_net_work));
			}
		}
	}
}
