/*
 * Shows one order at a late stage, from awaiting sign-off through to finished, using the field map
 * passed in the intent extra "data" and the status code in "type". onCreate_ picks the header text
 * from the status, then init finds the views and wires listeners, and initData fills them from the
 * map. initData also decides whether to show a QR code for the order, the goods and receipt
 * images, and the comment button. The confirm-payment button opens a dialog whose confirm listener
 * runs the submit task. When the server answers "1", that task broadcasts a refresh, starts
 * MyLocationService and closes the screen.
 */
package com.jaldalia.pocketlogistics.activity.truckowner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.CommentDetailSingleOrder;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.entity.OrderInfo;
import com.jaldalia.pocketlogistics.service.MyLocationService;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 *  订单已完成
 */
public class OrderFinish extends BaseActivity implements View.OnClickListener{
	private HeaderView headerView;
	private TextView companyName;
	private TextView number;
	private TextView packaging;
	private TextView payType;
	private ImageView goodsImg;
	private TextView sendGoodstype;
	private TextView orderNo;
	private TextView goodsType;
	private TextView goodsName; 
	private TextView transportMethod;
	private TextView weight;
	private TextView volume;
	private TextView needTruckType;
	private TextView needLength;
	private TextView effectTime;
	private TextView goodsDescribe;
	private TextView startAddress;
	private TextView endAddress;
	private TextView receiverName;
	private TextView receiverMobile;
	private TextView tips;
	private Button lookComment;
	private LinearLayout needTypeLl;
	private LinearLayout needLengthLl;
	/**
	 * The initial empty map is replaced in onCreate_ by the intent extra. Every later read,
	 * including those in click listeners and in the submit task, goes through this field using
	 * server field names as keys.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	private LinearLayout weightLl;
	private LinearLayout volumeLl;
	private LinearLayout hasGoodsimg;
	/**
	 * The status code from the intent: "7", "8", "9" and "10" each choose a header and tip text.
	 * Any other value leaves the texts set earlier.
	 */
	private String type;
	private TextView realweight;
	private TextView realvolume;
	private ImageView orderNote;
	private LinearLayout erweimaLl;
	private ImageView erweima;
	/**
	 * The QR size in pixels is used both for encoding and for the bitmap. 200 × 200 gives a
	 * 40000-entry pixel array.
	 */
	private int QR_WIDTH=200;
	private int QR_HEIGHT=200;
	private Button confirmReceiveMoney;
	private LinearLayout pay_online_ll;
	private LinearLayout confirm_receive_money_ll;
	private TextView pay_online;
	private TextView pay_offline;
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		setContentView(R.layout.truck_owner_order_finish);
		
		headerView = (HeaderView)findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.transporting));
		headerView.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		// This is an unchecked cast, so the caller must put a serializable Map<String,String>
		// under "data".
		map = (Map<String, String>) intent.getSerializableExtra("data");
		type = intent.getStringExtra("type");
		if(type.equals("7")){
			headerView.setCenterText(getResources().getString(R.string.goods_waite_sign_off));
		}else if(type.equals("8")){
			headerView.setCenterText(getResources().getString(R.string.waite_goods_owner_comment));
			// For status "8", an IS_COMMENT value of "1" replaces the "waiting for comment" header
			// with the "commented" one.
			if((map.get(OrderInfo.IS_COMMENT)!=null)&&(map.get(OrderInfo.IS_COMMENT).equals("1"))){
				headerView.setCenterText(getResources().getString(R.string.goods_owner_commented));
			}
		}else if(type.equals("9")){
			headerView.setCenterText(getResources().getString(R.string.goods_already_sign_off_finish));
		}else if(type.equals("10")){
			headerView.setCenterText(getResources().getString(R.string.goods_already_signed_off_finish));
		}
		
		// init must run before initData because initData writes into the views that init looks up.
		// An exception in either is only logged, and the rest of the setup is skipped.
		try {
			init();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * This listener dismisses the dialog and then starts a new submit task. A new instance is
	 * needed each time because an AsyncTask can run only once.
	 */
	DialogInterface.OnClickListener submitOnclick =new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			new submit().execute();
		}
	};
	/**
	 * 取消按钮对应的事件
	 */
	DialogInterface.OnClickListener cancleOnclick =new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Looks up every view used by initData and onClick. The two payment tabs route to this
	 * activity's onClick.
	 */
	private void init(){
		
		number = (TextView) findViewById(R.id.goods_numbler_text);
		packaging = (TextView) findViewById(R.id.goods_packing_text);
		payType = (TextView) findViewById(R.id.sendgoods_styles_text);
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		hasGoodsimg = (LinearLayout) findViewById(R.id.has_goods_img_ll);
		sendGoodstype = (TextView) findViewById(R.id.send_goods_type_text);
		orderNo = (TextView) findViewById(R.id.order_no_text);
		goodsType = (TextView) findViewById(R.id.goods_type_text);
		goodsName = (TextView) findViewById(R.id.goods_name_text);
		transportMethod = (TextView) findViewById(R.id.send_type_text);
		weight = (TextView) findViewById(R.id.weight_text);
		volume = (TextView) findViewById(R.id.volume_text);
		weightLl = (LinearLayout) findViewById(R.id.weight_ll);
		volumeLl = (LinearLayout) findViewById(R.id.volume_ll);
		needTruckType = (TextView) findViewById(R.id.need_truck_type_text);
		needLength = (TextView) findViewById(R.id.need_length_text);
		effectTime = (TextView) findViewById(R.id.effect_date_text);
		goodsDescribe = (TextView) findViewById(R.id.goods_describe_text);
		startAddress = (TextView) findViewById(R.id.start_address_text);
		endAddress = (TextView) findViewById(R.id.end_address_text);
		receiverName = (TextView) findViewById(R.id.contact_text);
		receiverMobile = (TextView) findViewById(R.id.contact_method_text);
		tips = (TextView) findViewById(R.id.tips_text);
		needTypeLl = (LinearLayout) findViewById(R.id.need_truck_type_ll);
		needLengthLl = (LinearLayout) findViewById(R.id.need_length_ll);
		pay_online_ll = (LinearLayout) findViewById(R.id.pay_online_ll);
		confirm_receive_money_ll = (LinearLayout) findViewById(R.id.confirm_receive_money_ll);
		realweight = (TextView) findViewById(R.id.truck_goods_real_weight);
		realvolume = (TextView) findViewById(R.id.truck_goods_real_volume);
		pay_online = (TextView) findViewById(R.id.pay_online);
		pay_offline = (TextView) findViewById(R.id.pay_offline);
		pay_online.setOnClickListener(this);
		pay_offline.setOnClickListener(this);
		lookComment = (Button) findViewById(R.id.lookcomment_btn);
		orderNote = (ImageView) findViewById(R.id.order_note_img);
		companyName = (TextView) findViewById(R.id.company_name_text);
		erweima = (ImageView) findViewById(R.id.erweima);
		erweimaLl = (LinearLayout) findViewById(R.id.erweima_ll);
		confirmReceiveMoney = (Button) findViewById(R.id.confirm_receive_money_btn);
		confirmReceiveMoney.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both dialog listeners defined above are passed to MyAlertDialog here. The
				// message asks the user to confirm that the receiver's cash has been received.
				new MyAlertDialog(OrderFinish.this, "提示", "您确定已收到收货方现款？",
						cancleOnclick, submitOnclick, "确定", "取消");
			}
		});
	}
	private void initData(){
		
        // The QR bitmap is built from the trimmed order number before any visibility checks. Its
        // container may be hidden just below while the image is still set.
        createQRImage("http://203.0.113.10:8081/?order="+map.get("OrderNo").trim());
        
		companyName.setText(map.get(OrderInfo.COMPANY_NAME));
		number.setText(map.get(OrderInfo.GOODSNUMBERS));
		packaging.setText(map.get(OrderInfo.PACKAGING));
		String paytype = map.get(OrderInfo.PAYTYPE);
		String payStatus = map.get("payStatus");
		// Pay type "1" means online, so the QR code is hidden. Any other value shows the offline
		// label, and the QR code is hidden only when payStatus is "1". For example, pay type "2"
		// with payStatus "1" hides it.
		if(paytype.equals("1")){
			paytype = getResources().getString(R.string.pay_online);
			erweimaLl.setVisibility(View.GONE);
		}else{
			erweimaLl.setVisibility(View.VISIBLE);
			paytype = getResources().getString(R.string.pay_offline);
			if(payStatus!=null&&!payStatus.equals("")&&payStatus.equals("1")){
				erweimaLl.setVisibility(View.GONE); 
			}else{
				erweimaLl.setVisibility(View.VISIBLE);
			}
			
		}
		try {
			// Order numbers containing "JT" always hide the QR code. Any exception while checking
			// also hides it.
			if (map.get("OrderNo").contains("JT")) {
				erweimaLl.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			erweimaLl.setVisibility(View.GONE);
			e.printStackTrace();
		}
		payType.setText(paytype);
		String strPath =map.get(OrderInfo.GOODSIMG);
		// The goods image section appears only for a non-empty path. The relative name is joined
		// under the server's Image/ folder, and the click listener rebuilds the same URL from the
		// map for the full-size viewer.
		if((strPath!=null)&&(strPath.length() > 0)){
			strPath = UrlConst.TEST_SERVER + "Image/"+ strPath;
			hasGoodsimg.setVisibility(View.VISIBLE);
			ImageManager.from(OrderFinish.this).displayImage(goodsImg, strPath, 0, true);
			goodsImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String imgPath = UrlConst.TEST_SERVER + "Image/"+ map.get(OrderInfo.GOODSIMG);
					Intent intent = new Intent(OrderFinish.this, ImageClickBigShower.class);
					intent.putExtra("imgPath", imgPath);
					startActivity(intent);
				}
			});
		}else{
			hasGoodsimg.setVisibility(View.GONE);
		}
		sendGoodstype.setText(map.get(OrderInfo.SEND_GOODS_TYPE));
		orderNo.setText(map.get("OrderNo"));
		goodsType.setText(map.get("CargoType"));
		goodsName.setText(map.get("CargoName"));
		transportMethod.setText(map.get("transportMethod"));
		// The "cllx" text is overwritten by CarTypeRequest in the full-truck branch below.
		needTruckType.setText(map.get("cllx"));
		effectTime.setText(map.get("Expdate"));
		goodsDescribe.setText(map.get("Dscribe"));
		startAddress.setText(map.get("FromProvince")+map.get("FromCity")
				+map.get("FromDistrict"));
		endAddress.setText(map.get("ToProvince")+map.get("ToCity")
				+map.get("ToDistrict"));
		receiverName.setText(map.get("ReceiveUser"));
		receiverMobile.setText(map.get("ReceiveMobile"));
		realweight.setText(map.get("WeightTrue"));
		realvolume.setText(map.get("VolumeTrue"));
		// Transport method "0" shows the less-than-truckload label with weight and volume units
		// and hides the truck requirements. Any other value shows the whole-truck label and the
		// truck type and length instead.
		if (map.get("transportMethod").equals("0")) {
			transportMethod.setText(getResources().getString(R.string.lingdan));
			weightLl.setVisibility(View.VISIBLE);
			volumeLl.setVisibility(View.VISIBLE);
			volume.setText(map.get("Volume")+"立方米");
			weight.setText(map.get("Weight")+"吨");
			
			needTypeLl.setVisibility(View.GONE);
			needLengthLl.setVisibility(View.GONE);
		} else {
			transportMethod.setText(getResources().getString(R.string.zhengche));
			needTruckType.setText(map.get("CarTypeRequest"));
			// "不限车长" is shown as it is. Any other length gets a metre suffix, so "9.6" becomes
			// "9.6米".
			if (map.get("NeedCarLength").equals("不限车长")) {
				needLength.setText("不限车长");
			}else {
				needLength.setText(map.get("NeedCarLength")+"米");
			}
			
			weightLl.setVisibility(View.GONE);
			volumeLl.setVisibility(View.GONE);
			
			needTypeLl.setVisibility(View.VISIBLE);
			needLengthLl.setVisibility(View.VISIBLE);
		}
		// The receipt image URL is built the same way as the goods image, but it is loaded and
		// made clickable without a check that the path is empty.
		String imgPath = UrlConst.TEST_SERVER + "Image/"+ map.get("ReceiptImage");
		ImageManager.from(OrderFinish.this).displayImage(orderNote, imgPath, 0, false);
		orderNote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String imgPath = UrlConst.TEST_SERVER + "Image/"+ map.get("ReceiptImage");
				Intent intent = new Intent(OrderFinish.this, ImageClickBigShower.class);
				intent.putExtra("imgPath", imgPath);
				startActivity(intent);
			}
		});
		// The tip text follows the same status choice as the header. Status "10" also appends the
		// actual freight price and the yuan unit.
		if(type.equals("7")){
			tips.setText(getResources().getString(R.string.goods_waite_sign_off));
		}else if(type.equals("8")){
			tips.setText(getResources().getString(R.string.waite_goods_owner_comment));
			if((map.get(OrderInfo.IS_COMMENT)!=null)&&(map.get(OrderInfo.IS_COMMENT).equals("1"))){
				tips.setText(getResources().getString(R.string.goods_owner_commented));
			}
		}else if(type.equals("9")){
			tips.setText(getResources().getString(R.string.goods_already_sign_off_finish));
		}else if(type.equals("10")){
			tips.setText(getResources().getString(R.string.goods_already_signed_off_finish)+map.get(OrderInfo.SEND_PRICE_TRUE)+getResources().getString(R.string.yuan));
		}
		
		// The button to view the comment is visible only when IS_COMMENT is "1". The click
		// listener is attached in either case.
		if((map.get(OrderInfo.IS_COMMENT)!=null)&&(map.get(OrderInfo.IS_COMMENT).equals("1"))){
			lookComment.setVisibility(View.VISIBLE);
		}else{
			lookComment.setVisibility(View.GONE);
		}
		lookComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderFinish.this, CommentDetailSingleOrder.class);
				// The comment screen receives the viewer role and the order number so it can load
				// this single order's comment.
				intent.putExtra("type", "truckowner");
				intent.putExtra("OrderNo", map.get("OrderNo"));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Encodes a non-empty URL as a UTF-8 QR matrix of QR_WIDTH × QR_HEIGHT. Each set module
	 * becomes an opaque black pixel and every other module an opaque white one, filled row by row
	 * at index y*QR_WIDTH+x. For example, x=5, y=2 lands at 405. On a WriterException the error is
	 * logged and the image view is left unchanged.
	 */
	public void createQRImage(String url)  
	  {  
	      try  
	      {  
	          //判断URL合法性  
	          if (url != null && !"".equals(url) && url.length() >= 1)  
	          {  
	              Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
	              hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
	              //图像数据转换，使用了矩阵转换  
	              BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
	              int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
	              //下面这里按照二维码的算法，逐个生成二维码的图片  
	              //两个for循环是图片横列扫描的结果  
	              for (int y = 0; y < QR_HEIGHT; y++)  
	              {  
	                  for (int x = 0; x < QR_WIDTH; x++)  
	                  {  
	                      if (bitMatrix.get(x, y))  
	                      {  
	                          pixels[y * QR_WIDTH + x] = 0xff000000;  
	                      }  
	                      else  
	                      {  
	                          pixels[y * QR_WIDTH + x] = 0xffffffff;  
	                      }  
	                  }  
	              }  
	              //生成二维码图片的格式  
	              Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
	              bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
	              erweima.setImageBitmap(bitmap);  
	          }  
	      }  
	      catch (WriterException e)  
	      {  
	          e.printStackTrace();  
	      }  
	  } 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_online://在线支付
			pay_offline.setBackgroundColor(getResources().getColor(R.color.black_light));
			pay_online.setBackgroundColor(getResources().getColor(R.color.white));
			confirm_receive_money_ll.setVisibility(View.GONE);
			pay_online_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.pay_offline://线下支付
			pay_offline.setBackgroundColor(getResources().getColor(R.color.white));
			pay_online.setBackgroundColor(getResources().getColor(R.color.black_light));
			confirm_receive_money_ll.setVisibility(View.VISIBLE);
			pay_online_ll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private class submit extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			RoundDialog.showRoundProcessDialog(OrderFinish.this);
		}
		@Override
		protected String doInBackground(String... params) {
			// The order number is read from the shared map at run time and placed in the
			// changepaystatus query.
			String url = String.format(UrlConst.TEST_SERVER + "api.ashx?action=changepaystatus&orderno=%s",map.get("OrderNo"));
			return UrlAcess.communication_get(url);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
			// The XML reply is reduced to a result string. "1" means success, and any other value
			// is shown to the user as it is.
			String results = new XmlReturnSimpleResult().XmlToResult(result,OrderFinish.this);
			if(results.equals("1")){
				Intent intent = new Intent();
				Toast.makeText(OrderFinish.this, getResources().getString(R.string.confirm_receive_money_success), Toast.LENGTH_SHORT).show();
				// The refresh broadcast lets any listening screen reload its order lists before
				// this screen starts the location service and closes.
				intent.setAction("com.jaldalia.pocketlogistics.asynctask.refresh");
				sendBroadcast(intent);
				startService(new Intent(OrderFinish.this, MyLocationService.class));  
				finish();
			}else{
				Toast.makeText(OrderFinish.this, results, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
