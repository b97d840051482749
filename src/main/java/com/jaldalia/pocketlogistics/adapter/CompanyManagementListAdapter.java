/*
 * Shows a logistics company's incident report rows, each a string map with creation time, truck
 * owner name, order number, AR_Type value and owner phone. getView inflates
 * company_management_itme for each row, fills its texts from the map and tags the call button with
 * the row position. Tapping the button dials the row's Tell number through ACTION_CALL, or shows
 * the driver_mobile_erro toast when there is none.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 物流公司管理列表适配器
 */
public class CompanyManagementListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Kept by reference from the constructor; a null list gives zero rows in getCount.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	
	public CompanyManagementListAdapter(Context context,
			List<Map<String, String>> maps) {
		mInflater = LayoutInflater.from(context) ;
		this.maps = maps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return maps!=null?maps.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row and holder are built on every call.
		View mView = mInflater.inflate(R.layout.company_management_itme, null);
		ViewHolder mViewHolder =  null;
		if (null ==  null) {
			mViewHolder =  new ViewHolder();
			mViewHolder.reportTime = (TextView) mView.findViewById(R.id.report_time_text);
			mViewHolder.driver = (TextView) mView.findViewById(R.id.truck_owner_text);
			mViewHolder.orderNo =  (TextView) mView.findViewById(R.id.order_no_text);
			mViewHolder.reportContent = (TextView) mView.findViewById(R.id.report_content_text);
			mViewHolder.driverMobile = (TextView) mView.findViewById(R.id.truck_owner_contact_mobile_text);
			mViewHolder.call = (Button) mView.findViewById(R.id.contact_driver_mobile_btn);
			mView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) mView.getTag();
		}
		mViewHolder.reportTime.setText(maps.get(position).get("CreateTime"));
		mViewHolder.driver.setText(maps.get(position).get("OwnerName"));
		mViewHolder.orderNo.setText(maps.get(position).get("OrderNo"));
		mViewHolder.reportContent.setText(maps.get(position).get("AR_Type"));
		mViewHolder.driverMobile.setText(maps.get(position).get("Tell"));
		// The position tag lets the listener fetch Tell from maps at click time instead of
		// capturing it at bind time.
		mViewHolder.call.setTag(position);
		mViewHolder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = maps.get((Integer) v.getTag()).get("Tell");
				// Null and empty numbers both fall through to the toast; any other value becomes a
				// tel: URI.
				if(mobile!=null && !mobile.equals("")){
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// Android permits only when CALL_PHONE has been granted.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
					CompanyManagementListAdapter.this.context.startActivity(intent);
				}else{
					Toast.makeText(CompanyManagementListAdapter.this.context,
							CompanyManagementListAdapter.this.context.getResources().getString(R.string.driver_mobile_erro),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return mView;
	}
	
	
	
	private class ViewHolder {
		
		public TextView reportTime;//报案时间
		public TextView driver;//车主
		public TextView orderNo;//订单号
		public TextView reportContent;//报案内容
		public TextView driverMobile;//车主电话
		public Button call;
	}

}
