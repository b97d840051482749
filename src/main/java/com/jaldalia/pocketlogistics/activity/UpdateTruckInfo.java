/*
 * Screen for viewing and editing a user's truck record. It fills the form either from a positional
 * string list in the intent or from a server request. The user picks truck type, company and
 * registration date from popups and attaches three photos by camera or gallery. Photo choices come
 * back through onActivityResult, which records in per-slot flag and path fields where each image
 * lives. The save handler reads those fields to Base64-encode the images, checks the text fields
 * in order and then posts everything in a background task; each of the three AsyncTasks shows a
 * round progress dialog and closes it when done.
 */
package com.jaldalia.pocketlogistics.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.AllCompanyInfo;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.AllCompanyListJsonReader;
import com.jaldalia.pocketlogistics.model.MyTruckJsonReader;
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
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateTruckInfo extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;/* 页眉 */

	private Button save;
	private EditText truckNum;// 车牌号
	private EditText truckLength;// 车长
	private EditText runMiles;// 行驶里程
	private EditText driverName;// 司机名
	private EditText contactMobile;// 联系电话
	private ImageView truckImg;// 车辆照片
	private ImageView xszImg;// 行驶证照片
	private ImageView jszImg;// 驾驶证照片

	private TextView not_update_carinfo;
	private TextView truckType;// 车辆类型
	private TextView registTime;// 注册时间

	private TextView selectCompany;
	/* 从网络获取到的数据 临时存储 */
	private List<Map<String, String>> maps;
	private SpinerPopWindow needTruckTypeSpinerPopWindow;
	private SpinerPopWindow companySpinerPopWindow;

	/* 获取用户输入的数据 */
	private String truckNumStr;
	private String truckLengthStr;
	private String runMilesStr;
	private String driverNameStr;
	private String contactMobileStr;
	private String truckTypeStr;
	private String registTimeStr;

	private String userId;// 用户id
	/**
	 * Each flag becomes true once a photo for that slot has been taken or picked on this screen;
	 * save encodes a slot only when its flag is set.
	 */
	private boolean isTakeXszPhoto = false;
	private boolean isTakeJszPhoto = false;
	private boolean isTakeTuckPhoto = false;

	/**
	 * Source of each new photo: empty means the fixed camera file under
	 * ConstantUtil.PHOTO_PATH_DIR, a non-empty value is a gallery file path, and null means the
	 * gallery lookup found no path, in which case save skips that slot.
	 */
	private String TakeXszPhoto = "";// 行驶证照片
	private String TakeJszPhoto = "";// 驾驶证照片
	private String TakeTuckPhoto = "";// 车辆照片
	private String companyID = "";// 公司ID

	/**
	 * Gallery request codes. Camera requests use 2 (xsz), 1 (jsz) and 5 (truck) instead, and
	 * selectImage maps each camera code to the matching gallery code.
	 */
	private int TakeXszPhotoCode = 2001; // 上传行驶证
	private int TakeJszPhotoCode = 2002; // 上传驾驶证
	private int TakeTuckPhotoCode = 2003; // 上传车辆

	/**
	 * Encoded images sent on save; they stay empty unless save encodes a new photo for that slot,
	 * so an untouched slot is posted as an empty string.
	 */
	private String xszImgBase64 = "";
	private String jszImgBase64 = "";
	private String truckImgBase64 = "";

	/**
	 * Truck-type names loaded from resources; the type popup's item position indexes this list.
	 */
	private List<String> needLengthObjectList = new ArrayList<String>();
	/**
	 * Lets repeated taps open only one date dialog at a time; reset both on OK and on any dismiss.
	 */
	private boolean isOnclick = false;
	/**
	 * Positional values passed by the caller when the screen is opened without the first extra;
	 * see setData for what each index holds.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	/**
	 * Company names for the company popup, filled when getCompany finishes, with 其它 as the last
	 * entry.
	 */
	private List<String> companyList=new ArrayList<String>();
	/**
	 * Order matters here: initTruckType fills the type list before initPopuwindow hands it to the
	 * popup, and init looks up every view before setData writes into them. userId is first read
	 * from preferences and may be replaced by setData.
	 */
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.update_truck_info_activity);

		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.truck_edit));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/* 初始化用户ID */
		userId = PreferencesUtil.getString("ID", "");
		initTruckType();
		init();
		setData();
		initPopuwindow();
	}

	private void initTruckType() {
		String[] temp = getResources().getStringArray(
				R.array.truck_type_baseinfo_array);
		for (int i = 0; i < temp.length; i++) {
			needLengthObjectList.add(temp[i]);
		}
	}

	/**
	 * Looks up the views, sets the read-only or editable mode, starts the company fetch and wires
	 * every clickable view to this activity's onClick.
	 */
	private void init() {
		selectCompany=(TextView) findViewById(R.id.selectCompany);
		not_update_carinfo = (TextView) findViewById(R.id.not_update_carinfo);
		truckType = (TextView) findViewById(R.id.truck_type_text);
		registTime = (TextView) findViewById(R.id.regist_time_text);

		truckNum = (EditText) findViewById(R.id.truck_num_edit);
		// Prefills the plate from preferences, falling back to the field's current text; setData
		// or getTruckInfo may overwrite it afterwards.
		truckNum.setText(PreferencesUtil.getString(TruckInfo.TRUCK_NUM,
				truckNum.getText().toString()));
		truckLength = (EditText) findViewById(R.id.truck_length_edit);
		runMiles = (EditText) findViewById(R.id.run_miles_edit);

		driverName = (EditText) findViewById(R.id.driver_name_edit);
		contactMobile = (EditText) findViewById(R.id.contact_method_edit);
		truckImg = (ImageView) findViewById(R.id.truck_img);
		xszImg = (ImageView) findViewById(R.id.xsz_img);
		jszImg = (ImageView) findViewById(R.id.jsz_img);
		save = (Button) findViewById(R.id.save_btn);

		// A stored Type of 2 together with Certification 3 makes the form read-only: save is
		// hidden, inputs are disabled and the notice stays visible; any other combination hides
		// the notice instead.
		if ("2".equals(PreferencesUtil.getString("Type", "")) && "3".equals(PreferencesUtil.getString("Certification", ""))) {
			save.setVisibility(View.GONE);
			truckType.setEnabled(false);
			registTime.setEnabled(false);
			truckNum.setEnabled(false);
			truckLength.setEnabled(false);
			runMiles.setEnabled(false);
			driverName.setEnabled(false);
			contactMobile.setEnabled(false);
			truckImg.setEnabled(false);
			xszImg.setEnabled(false);
			jszImg.setEnabled(false);
			selectCompany.setEnabled(false);
		} else {
			not_update_carinfo.setVisibility(View.GONE);
		}
		
		new getCompany().execute();
		
		companySpinerPopWindow=new SpinerPopWindow(this);
		
		selectCompany.setOnClickListener(this);
		xszImg.setOnClickListener(this);
		jszImg.setOnClickListener(this);
		truckImg.setOnClickListener(this);
		save.setOnClickListener(this);
		truckType.setOnClickListener(this);
		registTime.setOnClickListener(this);
	}

	/**
	 * With a first extra the record is fetched from the server. Otherwise the intent list needs at
	 * least 11 entries: 0 plate, 1 type, 2 length, 3 mileage, 4 registration time, 5 driver, 6
	 * phone, 7 truck photo, 8 user id, 9 jsz photo, 10 xsz photo, and optionally 11 company; fewer
	 * entries throw IndexOutOfBoundsException.
	 */
	private void setData() {
		if (getIntent().hasExtra("first")) {
			new getTruckInfo().execute();
		} else {
			list = getIntent().getStringArrayListExtra("list");
			truckNum.setText(list.get(0));
			truckType.setText(list.get(1));
			truckLength.setText(list.get(2));
			runMiles.setText(list.get(3));
			registTime.setText(list.get(4));
			driverName.setText(list.get(5));
			contactMobile.setText(list.get(6));
			// This replaces the userId read from preferences and is the value submitTruckMsg later
			// sends.
			userId = list.get(8);
			// Photo entries are server-side file names; each is joined to TEST_SERVER plus Image/
			// to form the URL ImageManager loads.
			String truckImgPath = UrlConst.TEST_SERVER + "Image/" + list.get(7);
			ImageManager.from(UpdateTruckInfo.this).displayImage(truckImg,
					truckImgPath, 0, true);

			String jszImgPath = UrlConst.TEST_SERVER + "Image/" + list.get(9);
			ImageManager.from(UpdateTruckInfo.this).displayImage(jszImg,
					jszImgPath, 0, true);

			String xszImgPath = UrlConst.TEST_SERVER + "Image/" + list.get(10);
			ImageManager.from(UpdateTruckInfo.this).displayImage(xszImg,
					xszImgPath, 0, true);
			// The company entry is optional: a list of exactly 11 entries shows an empty company.
			String company=list.size()>11?list.get(11):"";
			selectCompany.setText(company);
		}
	}

	/**
	 * The truck-type popup starts at position 0 and writes the chosen name into truckType; it
	 * relies on initTruckType having filled the list.
	 */
	private void initPopuwindow() {
		needTruckTypeSpinerPopWindow=new SpinerPopWindow(this);
		needTruckTypeSpinerPopWindow.refreshData(needLengthObjectList, 0);
		needTruckTypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

			public void onItemClick(int pos) {
				truckType.setText(needLengthObjectList.get(pos));
			}
		});
	}

	/* 调用相机拍照 */
	private void ChoicePic(String photoName, int requestCode) {
		// The camera writes the image to a file FileUtil creates under the given name; if creating
		// it throws, the camera is not launched at all.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// requestCode is 1, 2 or 5, which onActivityResult uses to pick the fixed camera file for
		// that slot.
		startActivityForResult(intent, requestCode);
	}

	/* 从SDcard选取一张图片 */
	private void ChoicePicFromSDcard(int code) {
		// Opens the media picker; the result returns with one of the 200x codes and a content Uri
		// in data.
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, code);
	}

	/*
	 * 选择图片来源（拍照或从SDcard选取）；photoName：拍照保存的文件名；
	 * requestCode：拍照的请求码，从SDcard选取时换成对应的请求码
	 */
	private void selectImage(Context cx, final String photoName,
			final int requestCode) {
		// which is the index of the chosen entry in ConstantUtil.items: 0 launches the camera with
		// the slot's camera code, 1 the gallery with its gallery code.
		AlertDialog.Builder builder = new AlertDialog.Builder(cx);
		builder.setItems(ConstantUtil.items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					ChoicePic(photoName, requestCode);
					dialog.dismiss();
					break;
				case 1:
					// Maps camera code to gallery code: 1 to 2002, 2 to 2001, 5 to 2003; any other
					// code leaves 0.
					int code = 0;
					if (requestCode == 1) {
						code = TakeJszPhotoCode;
					}
					if (requestCode == 2) {
						code = TakeXszPhotoCode;
					}
					if (requestCode == 5) {
						code = TakeTuckPhotoCode;
					}
					ChoicePicFromSDcard(code);
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Camera results arrive as 5, 1 or 2 and gallery results as 2003, 2002 or 2001. The blocks are
	 * independent ifs, and each touches only its own slot's flag, path and preview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 拍摄车辆照片 */
		if (requestCode == 5 && resultCode != RESULT_OK) {
			// A cancelled or failed truck shot deletes the camera file, except when an earlier
			// camera shot was accepted (flag set and path empty), so that earlier file stays for
			// save.
			if (!(isTakeTuckPhoto && "".equals(TakeTuckPhoto)))
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR
						+ "/truckimage.jpg");
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			// On a good shot the preview comes from a scaled bitmap of the file, and
			// ImgTools.pressImg is run on the same file before save reads it.
			isTakeTuckPhoto = true;
			Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
					+ "/truckimage.jpg", true);
			try {
				ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR
						+ "/truckimage.jpg", "truckimage");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			truckImg.setImageBitmap(bp);
			// An empty path tells save to encode the camera file rather than a gallery path.
			TakeTuckPhoto = "";
		}
		/* 拍摄驾驶证照片 */
		if (requestCode == 1 && resultCode != RESULT_OK) {
			// For jsz and xsz the file is kept whenever the flag is already set, even if the flag
			// came from a gallery pick.
			if (!isTakeJszPhoto)
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg");
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			isTakeJszPhoto = true;
			Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
					+ "/jszimage.jpg", true);
			try {
				ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg",
						"jszimage");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			jszImg.setImageBitmap(bp);
			TakeJszPhoto = "";
		}
		/* 拍摄行驶证照片 */
		if (requestCode == 2 && resultCode != RESULT_OK) {
			if (!isTakeXszPhoto)
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg");
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			isTakeXszPhoto = true;
			Bitmap bp = ImgTools.ScalePicture(ConstantUtil.PHOTO_PATH_DIR
					+ "/xszimage.jpg", true);
			try {
				ImgTools.pressImg(ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg",
						"xszimage");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			xszImg.setImageBitmap(bp);
			TakeXszPhoto = "";
		}

		/* 从SDcard选取车辆照片 */
		if (requestCode == TakeTuckPhotoCode && resultCode == RESULT_OK) {
			// Resolves the picked content Uri to a file path through the DATA column; a null
			// cursor, no row or a missing column leaves the path null, which save then skips even
			// though the flag is still set.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = UpdateTruckInfo.this.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			TakeTuckPhoto = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			isTakeTuckPhoto = true;
			// The preview is decoded from that path with ImgTools.getimage.
			Bitmap bm = ImgTools.getimage(TakeTuckPhoto);
			truckImg.setImageBitmap(bm);
		}
		/* 从SDcard选取驾驶证照片 */
		if (requestCode == TakeJszPhotoCode && resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = UpdateTruckInfo.this.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			TakeJszPhoto = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			isTakeJszPhoto = true;
			Bitmap bm = ImgTools.getimage(TakeJszPhoto);
			jszImg.setImageBitmap(bm);
		}
		/* 从SDcard选取行驶证照片 */
		if (requestCode == TakeXszPhotoCode && resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = UpdateTruckInfo.this.getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			int columnIndex = cursor == null || !cursor.moveToFirst() ? -1 : cursor.getColumnIndex(filePathColumn[0]);
			TakeXszPhoto = columnIndex < 0 ? null : cursor.getString(columnIndex);
			if (cursor != null)
				cursor.close();
			isTakeXszPhoto = true;
			Bitmap bm = ImgTools.getimage(TakeXszPhoto);
			xszImg.setImageBitmap(bm);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * One click handler for every form view, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 选择公司 */
		case R.id.selectCompany:
			companySpinerPopWindow.setWidth(v.getWidth());// 设置下拉框的宽度与按钮相同
			companySpinerPopWindow.showAsDropDown(v);
			break;
		case R.id.xsz_img:
			// The camera code given here picks both the camera file name and, through selectImage,
			// the gallery code: xsz uses 2, jsz 1, truck 5.
			selectImage(UpdateTruckInfo.this, "xszimage.jpg", 2);
			break;
		case R.id.jsz_img:
			selectImage(UpdateTruckInfo.this, "jszimage.jpg", 1);
			break;
		case R.id.truck_img:
			selectImage(UpdateTruckInfo.this, "truckimage.jpg", 5);
			break;
		case R.id.save_btn:
			// A slot is encoded only when it was touched on this screen and has a non-null source:
			// an empty path encodes the camera file, otherwise the gallery path with its decoded
			// bitmap. Each '+' in the Base64 text is then replaced with the literal %2B.
			if (isTakeTuckPhoto && TakeTuckPhoto != null) {
				if ("".equals(TakeTuckPhoto.trim())) {
					truckImgBase64 = ImgTools.imgToBase64(
							ConstantUtil.PHOTO_PATH_DIR + "/truckimage.jpg",
							null, "UTF-8");
					truckImgBase64 = truckImgBase64.replace("+", "%2B");// 编码
				} else {
					Bitmap bm = ImgTools.getimage(TakeTuckPhoto);
					truckImgBase64 = ImgTools.imgToBase64(TakeTuckPhoto, bm,
							"UTF-8");
					truckImgBase64 = truckImgBase64.replace("+", "%2B");// 编码
				}
			}
			if (isTakeXszPhoto && TakeXszPhoto != null) {
				if ("".equals(TakeXszPhoto.trim())) {
					xszImgBase64 = ImgTools.imgToBase64(
							ConstantUtil.PHOTO_PATH_DIR + "/xszimage.jpg",
							null, "UTF-8");
					xszImgBase64 = xszImgBase64.replace("+", "%2B");// 编码
				} else {
					Bitmap bm = ImgTools.getimage(TakeXszPhoto);
					xszImgBase64 = ImgTools.imgToBase64(TakeXszPhoto, bm,
							"UTF-8");
					xszImgBase64 = xszImgBase64.replace("+", "%2B");// 编码
				}
			}
			if (isTakeJszPhoto && TakeJszPhoto != null) {
				if ("".equals(TakeJszPhoto.trim())) {
					jszImgBase64 = ImgTools.imgToBase64(
							ConstantUtil.PHOTO_PATH_DIR + "/jszimage.jpg",
							null, "UTF-8");
					jszImgBase64 = jszImgBase64.replace("+", "%2B");// 编码
				} else {
					Bitmap bm = ImgTools.getimage(TakeJszPhoto);
					jszImgBase64 = ImgTools.imgToBase64(TakeJszPhoto, bm,
							"UTF-8");
					jszImgBase64 = jszImgBase64.replace("+", "%2B");// 编码
				}
			}

			// The checks form an else-if chain in field order, so only the first failure is
			// reported and submitTruckMsg starts only when all pass; the company is not checked.
			// For example, a filled plate that fails checktrucknum shows the format toast and
			// nothing after it is checked.
			truckNumStr = truckNum.getText().toString().trim();
			truckTypeStr = truckType.getText().toString().trim();
			truckLengthStr = truckLength.getText().toString().trim();
			runMilesStr = runMiles.getText().toString().trim();
			registTimeStr = registTime.getText().toString().trim();
			driverNameStr = driverName.getText().toString().trim();
			contactMobileStr = contactMobile.getText().toString().trim();
			if (truckNumStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_truck_num));
			} else if (!RegexUtils.checktrucknum(truckNumStr)) {
				Toast.makeText(getApplicationContext(), "车牌号格式不正确",
						Toast.LENGTH_SHORT).show();
			} else if (truckTypeStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_choice_truck_type));
			} else if (truckLengthStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_truck_length));
			} else if (runMilesStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_run_miles));
			} else if (registTimeStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_choice_regist_time));
			} else if (driverNameStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_driver_name));
			} else if (!RegexUtils.checkpersonname(driverNameStr)) {
				makeText(getApplicationContext(), getResources().getString(R.string.name_hint_error));
			} else if (contactMobileStr.equals("")) {
				makeText(this, getResources().getString(R.string.please_fill_in_contact_method));
			} else if (!RegexUtils
					.checkTelephoneNum(contactMobileStr)) {
				makeText(this, getResources().getString(R.string.contactmobile_error));
			} else {
				new submitTruckMsg().execute();
			}
			break;
		/* 选择车辆类型 */
		case R.id.truck_type_text:
			needTruckTypeSpinerPopWindow.setWidth(v.getWidth());// 设置下拉框的宽度与按钮相同
			needTruckTypeSpinerPopWindow.showAsDropDown(v);
			break;
		case R.id.regist_time_text:
			// The date dialog shows only the DatePicker, starting at the current day; the layout's
			// time picker and its label are hidden.
			if (!isOnclick) {
				isOnclick = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view = View.inflate(this, R.layout.date_dialog, null);
				TimePicker time_picker = (TimePicker) view
						.findViewById(R.id.time_picker);
				TextView select_time = (TextView) view
						.findViewById(R.id.select_time);
				time_picker.setVisibility(View.GONE);
				select_time.setVisibility(View.GONE);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);

				builder.setTitle(getResources().getString(
						R.string.please_choice_end_time));
				builder.setPositiveButton(getResources().getString(
						R.string.ok), new DialogInterface.OnClickListener() {

					// Formats year-month-day with the DatePicker's zero-based month plus one and
					// two-digit padding, so month index 2 and day 5 become -03-05.
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d", datePicker
								.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						registTime.setText(sb);
						isOnclick = false;
						dialog.cancel();
					}
				});

				Dialog dialog = builder.create();
				// Dismiss also fires for back presses and outside taps, so isOnclick is reset on
				// every exit, not just on OK.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface d) {
						isOnclick = false;
					}
				});
				dialog.show();
			}
			break;
		}
	}
	/**
	 * Fetches the logistics company list; a null response, including when the request threw, shows
	 * the network message.
	 */
	private class getCompany extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg) {
			String s = null;
			try {
				s = UrlAcess.communication_get(UrlConst.TEST_SERVER + "api.ashx?action=getLogisticsCompanys");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(UpdateTruckInfo.this);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// companyJsonToMaps gets a fresh list and its return value is kept; a null or
				// empty result shows the no-company message and leaves the popup without data.
				maps = new ArrayList<Map<String, String>>();
				 maps = new AllCompanyListJsonReader()
						.companyJsonToMaps(result, UpdateTruckInfo.this, maps);
				if (maps != null && maps.size() > 0) {
					for (int i = 0; i < maps.size(); i++) {
						// Names are appended in order, so popup positions match maps for all but
						// the final 其它 entry.
						companyList.add(maps.get(i).get(AllCompanyInfo.COMPANY));
					}
					companyList.add("其它");
					// companyID takes the first company's ID; the selection listener below only
					// changes the shown text.
					companyID=maps.get(0).get(AllCompanyInfo.ID);
					companySpinerPopWindow.refreshData(companyList,0);
					companySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
						
						@Override
						public void onItemClick(int pos) {
							selectCompany.setText(companyList.get(pos));
						}
					});
				} else {
					makeText(UpdateTruckInfo.this, getResources()
							.getString(R.string.not_get_company_info));
				}
			} else {
				makeText(UpdateTruckInfo.this, getResources().getString(
						R.string.please_check_net_work));
			}
		}
	}
	/**
	 * 获取用户车辆信息
	 */
	private class getTruckInfo extends AsyncTask<String, Void, String> {
		/**
		 * Requests the record for the user ID stored in preferences, not for the userId field.
		 */
		protected String doInBackground(String... arg) {
			return UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getcarinfo&userid=%s",
					PreferencesUtil.getString("ID", "")));
		}

		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(UpdateTruckInfo.this);
		}

		/**
		 * Only the first record is used; a null response or an empty list leaves the form
		 * unchanged and shows no message.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
				maps = new MyTruckJsonReader().MyTruckJsonToMaps(result,
						UpdateTruckInfo.this, maps);
				if (maps != null && maps.size() > 0) {
					truckNum.setText(maps.get(0).get(TruckInfo.TRUCK_NUM));
					truckType.setText(maps.get(0).get(TruckInfo.TRUCK_TYPE));
					truckLength.setText(maps.get(0)
							.get(TruckInfo.TRUCK_LENGTH));
					runMiles.setText(maps.get(0).get(TruckInfo.RUN_MILES));
					registTime.setText(maps.get(0).get(TruckInfo.REGIST_TIME));
					driverName.setText(maps.get(0).get(TruckInfo.DRIVER_NAME));
					contactMobile.setText(maps.get(0).get(
							TruckInfo.CONTACT_MOBILE));
					// userId is reset from preferences, matching the ID this request used.
					userId = PreferencesUtil.getString("ID", "");
					String truckImgPath = UrlConst.TEST_SERVER + "Image/"
							+ maps.get(0).get(TruckInfo.TRUCK_PHOTO);
					ImageManager.from(UpdateTruckInfo.this).displayImage(
							truckImg, truckImgPath, 0, true);
					String jszImgPath = UrlConst.TEST_SERVER + "Image/"
							+ maps.get(0).get(TruckInfo.JSZ_PHOTO_PATH);
					ImageManager.from(UpdateTruckInfo.this).displayImage(jszImg,
							jszImgPath, 0, true);
					String xszImgPath = UrlConst.TEST_SERVER + "Image/"
							+ maps.get(0).get(TruckInfo.XSZ_PHOTO_PATH);
					ImageManager.from(UpdateTruckInfo.this).displayImage(xszImg,
							xszImgPath, 0, true);
				}
			}
		}
	}

	/**
	 * 提交车辆信息
	 */
	private class submitTruckMsg extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg) {
			// Builds the form body from the strings captured in onClick and the encoded images;
			// the plate is upper-cased, and the company is read from the view when the request is
			// built.
			List<NameValuePair> ps = new ArrayList<NameValuePair>();
			ps.add(new BasicNameValuePair("userid", userId));
			ps.add(new BasicNameValuePair("ownerName", driverNameStr));
			ps.add(new BasicNameValuePair("mobile", contactMobileStr));
			ps.add(new BasicNameValuePair("carnumber", truckNumStr
					.toUpperCase()));
			ps.add(new BasicNameValuePair("xslc", runMilesStr));
			ps.add(new BasicNameValuePair("cllx", truckTypeStr));
			ps.add(new BasicNameValuePair("lenth", truckLengthStr));
			ps.add(new BasicNameValuePair("carPhoto", truckImgBase64));
			ps.add(new BasicNameValuePair("jszPhoto", jszImgBase64));
			ps.add(new BasicNameValuePair("xszPhoto", xszImgBase64));
			ps.add(new BasicNameValuePair("spsj", registTimeStr));
			ps.add(new BasicNameValuePair("companyname", selectCompany.getText().toString().trim()));
			return UrlAcess.communication(UrlConst.TEST_SERVER + "api.ashx?action=updcarinfo", ps);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(UpdateTruckInfo.this);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			if (result != null) {
				// XmlToResult turns the response into a message; only 1 counts as success, and
				// anything else is shown to the user as returned.
				String msg = XmlToResult(result);
				if ("1".equals(msg)) {
					makeText(UpdateTruckInfo.this, getResources().getString(
							R.string.save_success));
					// On success the plate goes back to the caller as the TRUCK_NUM extra with
					// RESULT_OK and is also stored as CarID in preferences before the screen
					// closes.
					Intent it = new Intent();
					it.putExtra(TruckInfo.TRUCK_NUM, truckNumStr);
					PreferencesUtil.putString("CarID",
							truckNumStr);
					setResult(RESULT_OK, it);
					finish();
				} else {
					makeText(UpdateTruckInfo.this, msg);
				}
			} else {
				makeText(UpdateTruckInfo.this, getResources().getString(
						R.string.please_check_net_work));
			}
		}

	}
}
