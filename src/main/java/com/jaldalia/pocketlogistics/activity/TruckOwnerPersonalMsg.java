/*
 * Shows and edits the logged-in driver's profile: cached fields from PreferencesUtil fill the
 * views, a popup list sets the bank branch, and the avatar can be replaced by a camera shot or a
 * gallery image. On save the name, ID number and bank account are checked, then a background task
 * posts everything, including the avatar as Base64, and on success writes the values back to
 * preferences. The fields uuid, isTakeHeadPhoto, picturePath and headImgBase64 carry state from
 * the image result handler to the upload task, and then to the preference keys chosen on success.
 * Views are bound and the popup built only when the isLogin flag is set.
 */
package com.jaldalia.pocketlogistics.activity;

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
import android.util.Log;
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
import com.jaldalia.pocketlogistics.view.AbstractSpinerAdapter;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.jaldalia.pocketlogistics.view.SpinerPopWindow;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 
 * @ClassName: TruckOwnerPersonalMsg
 * @Description: 司机端车主个人信息界面（实名认证也在这里面）
 */
public class TruckOwnerPersonalMsg extends BaseActivity {

	private HeaderView headerView;
	/** 个人头像（img） */
	private ImageView headImg;
	/** 手机号码（显示用） */
	private TextView mobileNum;
	/** 姓名标签 */
	private TextView managerName;
	/** 真实姓名 */
	private EditText realName;
	/** 身份证号 */
	private EditText IDNum;
	/** 银行账号 */
	private EditText bankNum;
	/** 开户支行 */
	private TextView openingBranch;
	/** 银行户名 */
	private EditText accontName;
	/** 姓名 */
	private TextView userName;
	/** 手机号码（头部显示） */
	private TextView mobileNumHead;
	/** 提交的头像Base64字符串 */
	private String headImgBase64 = "";
	/** 是否上传新头像 */
	private boolean isTakeHeadPhoto = false;
	/** 保存按钮 */
	private Button save;

	/**
	 * Random per activity instance; the camera file is always named uuid + "headimage.jpg" in
	 * PHOTO_PATH_DIR, and the result handler, upload task and success handler rebuild that same
	 * name.
	 */
	private String uuid;

	private List<String> bankTypeObjectList = new ArrayList<String>();

	private SpinerPopWindow bankTypeSpinerPopWindow;

	/**
	 * Three states matter downstream: "" means the avatar, if any, is the camera file; null means
	 * the gallery lookup found no path; any other value is the gallery file to upload.
	 */
	private String picturePath = "";// 图库选择的图片路径

	private TextView companyname_text;
	
	private String headImgPath;

	@Override
	protected void onCreate_(Bundle savedInstanceState) {

		setContentView(R.layout.truck_owner_personal_msg_activity);

		uuid = UUID.randomUUID() + "";

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(
				R.string.personal_message));

		headerView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Without a login neither init nor initPopuwindow runs, so the view fields and the popup
		// stay null.
		if (PreferencesUtil.getBoolean("isLogin")) {

			init();
			initPopuwindow();
		}

	}

	// 初始化银行选择Popupwindow
	private void initPopuwindow() {

		// The list keeps the array order, so the position reported by the popup indexes straight
		// into bankTypeObjectList.
		String[] temp = this.getResources().getStringArray(R.array.bank_name_list);
		for (int i = 0; i < temp.length; i++) {
			this.bankTypeObjectList.add(temp[i]);
		}

		this.bankTypeSpinerPopWindow = new SpinerPopWindow(this);
		this.bankTypeSpinerPopWindow.refreshData(this.bankTypeObjectList, 0);
		this.bankTypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

					@Override
					public void onItemClick(int pos) {

						// The chosen bank name becomes the openingBranch text, which the upload
						// task later sends as "openingbranch".
						TruckOwnerPersonalMsg.this.openingBranch
								.setText(TruckOwnerPersonalMsg.this.bankTypeObjectList
										.get(pos));
					}
				});

	}

	/** 控件绑定 */
	private void init() {

		this.headImg = (ImageView) this.findViewById(R.id.personal_img);
		this.mobileNum = (TextView) this.findViewById(R.id.mobile_num_text);
		this.managerName = (TextView) this.findViewById(R.id.real_name_text);
		this.realName = (EditText) this.findViewById(R.id.real_name_edit);
		this.IDNum = (EditText) this.findViewById(R.id.id_number_edit);
		this.bankNum = (EditText) this.findViewById(R.id.bank_account_edit);
		this.openingBranch = (TextView) this.findViewById(R.id.account_branch_edit);
		this.accontName = (EditText) this.findViewById(R.id.bank_username_edit);
		this.userName = (TextView) this.findViewById(R.id.username_text);
		this.mobileNumHead = (TextView) this.findViewById(R.id.mobilenum_text);
		this.companyname_text = (TextView) this.findViewById(R.id.companyname_text);

		// 类型为3的用户显示管理员姓名标签
		if (PreferencesUtil.getBoolean("isLogin")
				&& PreferencesUtil.getString("Type", "").equals("3")) {
			this.managerName.setText(getResources().getString(R.string.manager_name));
		}
		// 头像设置
		headImgPath = PreferencesUtil.getString("Headimg", "");
		// A stored name without "headimage.jpg" is a server image, loaded from TEST_SERVER +
		// "Image/" only when no gallery path is stored; for example "abc.png" loads TEST_SERVER +
		// "Image/abc.png". A name with it is a local camera file under PHOTO_PATH_DIR.
		if (!headImgPath.contains("headimage.jpg")) {
			if ("".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {

				headImgPath = UrlConst.TEST_SERVER + "Image/"
						+ PreferencesUtil.getString("Headimg", "");
				// 将图片显示到控件上
				ImageManager.from(TruckOwnerPersonalMsg.this).displayImage(headImg, headImgPath,
						0, true);
			}
		} else {
			Bitmap bm = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
					+ "/" + headImgPath, true);
			headImg.setImageBitmap(bm);
		}
		// 本地相册选中的图片
		if (!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
			Bitmap bm = ImgTools.ScalePicture(
					PreferencesUtil.getString(LoginInfo.headImage, ""), true);
			headImg.setImageBitmap(bm);
		}
		// 本地相册选中的图片
		if (!"".equals(PreferencesUtil.getString(LoginInfo.headImage, ""))) {
			Bitmap bm = ImgTools.ScalePicture(
					PreferencesUtil.getString(LoginInfo.headImage, ""), true);
			headImg.setImageBitmap(bm);
		}
		// Falls back to the text "暂无物流公司" when no Company value is stored.
		companyname_text.setText(PreferencesUtil.getString("Company", "暂无物流公司"));
		this.mobileNum.setText(PreferencesUtil.getString("LoginName", ""));
		this.mobileNumHead.setText(PreferencesUtil.getString("LoginName", ""));
		this.userName.setText(PreferencesUtil.getString("RealName", ""));
		this.realName.setText(PreferencesUtil.getString("RealName", ""));
		this.IDNum.setText(PreferencesUtil.getString("sfzhm", ""));
		this.bankNum.setText(PreferencesUtil.getString("BankAccount", ""));

		this.openingBranch.setText(PreferencesUtil.getString("OpeningBranch",
				""));
		this.accontName.setText(PreferencesUtil.getString("AccounName", ""));

		this.headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Request code 4 marks the camera result in onActivityResult, and the name matches
				// the file that method reads or deletes.
				selectImage(TruckOwnerPersonalMsg.this, uuid + "headimage.jpg", 4);

			}
		});

		this.openingBranch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Matches the dropdown width to the tapped branch field before anchoring it below
				// that field.
				bankTypeSpinerPopWindow.setWidth(v.getWidth());
				bankTypeSpinerPopWindow.showAsDropDown(v);

			}
		});

		this.save = (Button) this.findViewById(R.id.save_btn);

		this.save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String sfzhm = TruckOwnerPersonalMsg.this.IDNum.getText()
						.toString();
				String bankid = TruckOwnerPersonalMsg.this.bankNum.getText()
						.toString();
				String name = TruckOwnerPersonalMsg.this.realName.getText()
						.toString();
				// Checks run in order and only the first failure shows a message: name, ID number,
				// non-empty account, no leading zero, then length; the task starts only if all
				// pass.
				if (!RegexUtils.checkpersonname(name)) {
					TruckOwnerPersonalMsg.this.makeText(
							TruckOwnerPersonalMsg.this,
							TruckOwnerPersonalMsg.this.getResources()
									.getString(R.string.name_hint_error));
				} else if (!RegexUtils.checksfzIdCard(sfzhm)) {
					TruckOwnerPersonalMsg.this.makeText(
							TruckOwnerPersonalMsg.this,
							TruckOwnerPersonalMsg.this.getResources().getString(
									R.string.sfz_hint_error));

				} else if (bankid == null || bankid.length() <= 0) {

					TruckOwnerPersonalMsg.this.makeText(
							TruckOwnerPersonalMsg.this,
							TruckOwnerPersonalMsg.this.getResources()
									.getString(R.string.banknum_hint_null));
				} else if (bankid.substring(0, 1).equals("0")) {
					TruckOwnerPersonalMsg.this.makeText(
							TruckOwnerPersonalMsg.this,
							TruckOwnerPersonalMsg.this.getResources()
									.getString(R.string.banknum_hint_erro));

				} else {
					int length = bankid.length();
				
					// Only 16, 18 or 19 digits pass; a 17-character account shows the same error
					// as a leading zero.
					if (length != 19 && length != 16&&length !=18) {

						TruckOwnerPersonalMsg.this.makeText(
								TruckOwnerPersonalMsg.this,
								TruckOwnerPersonalMsg.this.getResources()
										.getString(R.string.banknum_hint_erro));
					} else {

						// A fresh task instance each time, since an AsyncTask can be executed only
						// once.
						new updatePersonalMsg().execute();
					}
				}
			}
		});
	}

	private void ChoicePic(String photoName, int type) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"

		Uri uri = null;
		try {

			// If creating the file throws, uri stays null and the camera intent is still launched
			// with that null output.
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName,
					"/"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, type);

	}

	private void ChoicePicFromSDcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 101 marks the gallery result in onActivityResult.
		startActivityForResult(i, 101);
	}

	private void selectImage(Context context, final String photoName,
			final int type) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(ConstantUtil.items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Index 0 of ConstantUtil.items opens the camera and index 1 the gallery;
						// any other index does nothing.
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

		// A cancelled or failed capture deletes the file created for it, so no stale photo is
		// uploaded later.
		if (requestCode == 4 && resultCode != RESULT_OK) {
			ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
					+ "headimage.jpg");
		} else {
			if (requestCode == 4 && resultCode == RESULT_OK) {
				isTakeHeadPhoto = true;
				// Scales the captured file for display, then compresses it in place via pressImg;
				// a FileNotFoundException is only logged.
				Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
						+ "/" + uuid + "headimage.jpg", true);
				try {
					ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
							+ "headimage.jpg", uuid + "headimage");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				this.headImg.setImageBitmap(bp);
				// Resetting to "" makes the upload use the camera file even if a gallery image was
				// chosen before.
				this.picturePath = "";
			}
		}

		// 本地图片选中状态
		if (requestCode == 101 && resultCode == RESULT_OK) {
			isTakeHeadPhoto = true;
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// columnIndex is -1 when the cursor is null or has no row, so picturePath becomes null
			// and the upload sends an empty headimg.
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			Bitmap bm = ImgTools.ScalePicture(picturePath, true);
			headImg.setImageBitmap(bm);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 
	 * @ClassName: updatePersonalMsg
	 * @Description: 更新个人信息
	 */
	private class updatePersonalMsg extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// 参数列表
			List<NameValuePair> ps = new ArrayList<NameValuePair>();

			// 对获取到的filePath对应图片进行等比例压缩
			if (isTakeHeadPhoto) {
				// Null path sends no image, an empty path encodes the camera file, and any other
				// path encodes the gallery file.
				if (picturePath == null) {
					headImgBase64 = "";
				} else if ("".equals(picturePath.trim())) {

					headImgBase64 = ImgTools.imgToBase64(
							ConstantUtil.PHOTO_PATH_DIR + "/" + uuid
									+ "headimage.jpg", null, "UTF-8");
					// Each '+' in the Base64 text is replaced by "%2B"; the gallery branch does
					// the same, so both sources reach the server in one form.
					headImgBase64 = headImgBase64.replace("+", "%2B");

				} else {
					// The gallery image is first decoded into a scaled Bitmap, which imgToBase64
					// encodes along with the path.
					Bitmap bm = ImgTools.getimage(picturePath);
					headImgBase64 = ImgTools
							.imgToBase64(picturePath, bm, "UTF-8");
					headImgBase64 = headImgBase64.replace("+", "%2B");
				}
			} else {
				headImgBase64 = "";
			}

			// The server keys the update on the user ID cached at login.
			ps.add(new BasicNameValuePair("userid", PreferencesUtil.getString(
					"ID", "")));
			ps.add(new BasicNameValuePair("realname", realName.getText()
					.toString().trim()));
			ps.add(new BasicNameValuePair("headimg", headImgBase64));
			ps.add(new BasicNameValuePair("sfzhm", IDNum.getText().toString()
					.trim()));
			ps.add(new BasicNameValuePair("bankaccount", bankNum.getText()
					.toString().trim()));

			ps.add(new BasicNameValuePair("openingbranch", openingBranch
					.getText().toString().trim()));
			ps.add(new BasicNameValuePair("accounname", accontName.getText()
					.toString().trim()));
			// The response string goes to onPostExecute; a null result is treated there as a
			// network failure.
			return UrlAcess.communication(UrlConst.TEST_SERVER + "api.ashx?action=upuserinfo",
					ps);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens on the UI thread before the request and is closed first
			// thing in onPostExecute.
			RoundDialog.showRoundProcessDialog(TruckOwnerPersonalMsg.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			RoundDialog.cancelRoundDialog();
			if (result != null) {

				// XmlToResult extracts the status from the response; "1" means success, and any
				// other text is shown to the user as the error.
				String msg = XmlToResult(result);

				if ("1".equals(msg)) {

					makeText(TruckOwnerPersonalMsg.this,
							getResources().getString(R.string.save_success));

					// Stores the submitted values so init shows them the next time the screen
					// opens.
					PreferencesUtil.putString("RealName", realName.getText()
							.toString().trim());
					PreferencesUtil.putString("sfzhm", IDNum.getText()
							.toString().trim());
					PreferencesUtil.putString("BankAccount", bankNum.getText()
							.toString().trim());
					PreferencesUtil.putString("OpeningBranch",
							openingBranch.getText().toString().trim());
					PreferencesUtil.putString("AccounName", accontName
							.getText().toString().trim());
					// 头像存储图片名称
					if (!headImgBase64.equals("")
							&& "".equals(picturePath)) {
						PreferencesUtil.putString("Headimg", uuid
								+ "headimage.jpg");
						PreferencesUtil.putString(LoginInfo.headImage, "");
					}
					// 本地相册中最终选中图片路径
					if (!headImgBase64.equals("")
							&& !"".equals(picturePath)) {
						PreferencesUtil.putString(LoginInfo.headImage,
								picturePath);
						PreferencesUtil.putString("Headimg", "");
					}
					Log.i("PocketLogistics", PreferencesUtil.getString(
							"Headimg", ""));
					// 成功修改返回到Me界面
					Intent me = new Intent(TruckOwnerPersonalMsg.this, Me.class);
					startActivity(me);
					finish();

				} else {
					// 出错，清空本地相册中最终选中图片路径
					PreferencesUtil.putString(LoginInfo.headImage, "");
					makeText(TruckOwnerPersonalMsg.this, msg);
				}

			} else {
				// A null result means the request returned nothing, so the user is asked to check
				// the network.
				makeText(TruckOwnerPersonalMsg.this,
						getResources().getString(R.string.please_check_net_work));
			}
		}
	}

}
