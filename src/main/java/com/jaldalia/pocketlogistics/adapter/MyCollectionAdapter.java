/*
 * Lists the user's saved goods and offers two actions per row. "Send again" opens the SendGoods
 * screen with the goods id under collectID. "Delete" opens a centred confirmation dialog; on
 * confirm, a background task asks the server to drop the saved item and, once it answers "1",
 * removes the row locally. The row to remove travels through the deletePos field, which the delete
 * click writes and the task's onPostExecute reads. The context must be an Activity, since the task
 * casts it to one to show its progress dialog.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.SendGoods;
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.XmlReturnSimpleResult;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	private Context context;
 
	public MyCollectionAdapter(Context context, List<Map<String, String>> maps) {
		mInflater = LayoutInflater.from(context);
		this.maps = maps;
		this.context=context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return maps != null ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		// A row is inflated only when no recycled view is offered; a recycled view brings its
		// holder back through its tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_my_collection, null);
			mViewHolder=new ViewHolder();
			mViewHolder.goods_type=(TextView) convertView.findViewById(R.id.goods_type);
			mViewHolder.goods_name=(TextView) convertView.findViewById(R.id.goods_name);
			mViewHolder.start_address=(TextView) convertView.findViewById(R.id.start_address);
			mViewHolder.end_address=(TextView)convertView.findViewById(R.id.end_address);
			mViewHolder.send_again=(Button) convertView.findViewById(R.id.send_again);
			mViewHolder.delete=(Button) convertView.findViewById(R.id.delete);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		mViewHolder.goods_type.setText(maps.get(position).get(GoodsInfo.GOODS_TYPE));
		mViewHolder.goods_name.setText(maps.get(position).get(GoodsInfo.GOODS_NAME));
		// City and province are joined with no separator, city first, and the end address below
		// follows the same order.
		mViewHolder.start_address.setText(maps.get(position).get(GoodsInfo.START_CITY)+maps.get(position).get(GoodsInfo.START_PROVINCE));
		mViewHolder.end_address.setText(maps.get(position).get(GoodsInfo.END_CITY)+maps.get(position).get(GoodsInfo.END_PROVINCE));
		
		mViewHolder.send_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the send form, passing this row's goods id under the key "collectID".
				Intent intent=new Intent(context, SendGoods.class);
				Log.i("aaa", "收藏夹："+maps.get(position));
				intent.putExtra("collectID", maps.get(position).get(GoodsInfo.GOODS_ID));
				context.startActivity(intent);
			}
		});

		mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers which row to drop after a successful delete. Tapping another row's
				// delete button before the server answers replaces this value, even if that dialog
				// is then cancelled.
				deletePos=position;
				View MessageDialog = LayoutInflater.from(context).inflate(
						R.layout.dialog_mycollect_goods_delete, null);
				final Dialog dialog = new Dialog(context, R.style.dialog);
				dialog.setContentView(MessageDialog);

				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				// The width is two thirds of the screen, with integer division first. A 1080-pixel
				// screen gives 1080/3*2 = 720, and a 1000-pixel one gives 333*2 = 666.
				lp.width = (int) (wm.getDefaultDisplay().getWidth()/3*2);
				dialogWindow.setAttributes(lp);

				dialog.show();

				Button confirm = (Button) MessageDialog.findViewById(R.id.confirm);
				Button cancle = (Button) MessageDialog.findViewById(R.id.cancle);
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes before the request starts; this row's goods id is the
						// task's only argument.
						new deleteMyCollectionList().execute(maps.get(position).get(GoodsInfo.GOODS_ID));
					}
				});

				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		
		return convertView;
	}
	/**
	 * Both the click handler and onPostExecute run on the UI thread, so they read and write this
	 * value on the same thread.
	 */
	private int deletePos;
	
	public class deleteMyCollectionList extends AsyncTask<String, Void, String> {
		/** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
         protected String doInBackground(String... strings) {
         	// Builds a GET request for the deletecargocollect action. It uses the saved user id,
         	// defaulting to "0" when none is stored, and the goods id passed to execute.
         	String urlString=String.format(UrlConst.TEST_SERVER + "api.ashx?action=deletecargocollect&userid=%s&cargoId=%s", 
         			PreferencesUtil.getString("ID","0"),strings[0]);
         	String result = UrlAcess.communication_get(urlString);
         	return result;
         }
         protected void onPreExecute() {
         	super.onPreExecute();
			// The cast requires the adapter's context to be an Activity. The progress dialog stays
			// up until onPostExecute cancels it.
			RoundDialog.showRoundProcessDialog((Activity)context);
         }
         /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
         protected void onPostExecute(String result) {
            super.onPostExecute(result);
			RoundDialog.cancelRoundDialog();
            // A null reply is treated as a network failure. Otherwise the XML reply is reduced to
            // a result string in which "1" means the delete succeeded and anything else is shown
            // to the user as the message.
            if(result!=null){
            	XmlReturnSimpleResult temp1 = new XmlReturnSimpleResult();
				String msg = temp1.XmlToResult(result, context);		
				if (msg.equals("1")) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, "删除成功", 0).show();
					// The row is removed locally only after the server confirms, and the list is
					// then redrawn from the shortened data.
					maps.remove(deletePos);
					MyCollectionAdapter.this.notifyDataSetChanged();
				} else {
					Toast.makeText(context, msg, 0).show();
				}
            }else{
            	Toast.makeText(context, context.getResources().getString(R.string.please_check_net_work), 0).show();
            }
         }
     }
	
	private class ViewHolder{
		TextView goods_type,goods_name,start_address,end_address;
		Button send_again,delete;
	}
}
