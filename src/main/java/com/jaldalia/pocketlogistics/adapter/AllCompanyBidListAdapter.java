/*
 * Displays the shipper's list of bids, one row per map in listInfo. getView reads each row map's
 * CarPhoto, CarNumber, TheStar, Xslc, SendPrice and ComOffer entries into a reused row view, and
 * tapping the truck photo opens ImageClickBigShower with the full image URL. setGoodsListInfo
 * swaps in a new backing list and asks the list view to redraw.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 货主端查看所有竞价列表的适配器
 */
public class AllCompanyBidListAdapter extends BaseAdapter  {

	private List<Map<String,String>> listInfo = new ArrayList<Map<String,String>>();
	private Context context;
	public AllCompanyBidListAdapter(List<Map<String,String>> listInfo,Context context) {
		this.listInfo = listInfo;
		this.context = context;
	}

	/**
	 * When a different list is passed, the old list is cleared in place before the new one is
	 * stored. That is the list passed to the constructor or to an earlier call, so any other
	 * holder of it sees it emptied. This throws if the current list is null and a different list
	 * is passed.
	 */
	public void setGoodsListInfo(List<Map<String, String>> listInfo) {
		if (this.listInfo != listInfo)
			this.listInfo.clear();
		this.listInfo = listInfo;
		// This makes the list view call getCount and getView again, so rows are rebuilt from the
		// newly stored list.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to index into it.
		if(listInfo == null || listInfo.size() == 0)
			return 0;
		else
			return listInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, boxed as an Integer, not the row map; callers needing
		// row data must read listInfo directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// A recycled row already carries its holder as a tag, set below on its first bind.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_allcompany_pricelist, null);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.truck_img = (ImageView) convertView.findViewById(R.id.truck_img);
		mViewHolder.certification_img = (ImageView) convertView.findViewById(R.id.certification_img);
		mViewHolder.un_certification_img = (ImageView) convertView.findViewById(R.id.un_certification_img);
		mViewHolder.car_no = (TextView) convertView.findViewById(R.id.car_no);
		mViewHolder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
		mViewHolder.drive_distance = (TextView) convertView.findViewById(R.id.drive_distance);
		mViewHolder.advance_offer_price = (TextView) convertView.findViewById(R.id.advance_offer_price);
		convertView.setTag(mViewHolder);
		
		final String truckImgPath = UrlConst.TEST_SERVER + "Image/"+listInfo.get(position).get("CarPhoto");
		ImageManager.from(context).displayImage(mViewHolder.truck_img, truckImgPath, 0, true);
		// The listener is replaced on every bind and captures this row's final URL, so a recycled
		// view opens the photo of its current position.
		mViewHolder.truck_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ImageClickBigShower.class);
				intent.putExtra("imgPath", truckImgPath);
				context.startActivity(intent);
			}
		});
		mViewHolder.car_no.setText(listInfo.get(position).get("CarNumber"));
		// TheStar must be a numeric string: Float.parseFloat throws NumberFormatException on text
		// and NullPointerException on null.
		mViewHolder.ratingbar.setRating(Float.parseFloat(listInfo.get(position).get("TheStar")));
		mViewHolder.drive_distance.setText(listInfo.get(position).get("Xslc")+"公里");
		BigDecimal b1 = new BigDecimal(listInfo.get(position).get("SendPrice"));
		// An empty ComOffer counts as 0. For example, SendPrice "1200.5" with ComOffer "" shows
		// "1200.5元", and with ComOffer "300" it shows "1500.5元"; BigDecimal keeps the decimal
		// digits exact.
		BigDecimal b2 = new BigDecimal(listInfo.get(position).get("ComOffer").isEmpty() ? "0" : listInfo.get(position).get("ComOffer"));
		BigDecimal b3 = b1.add(b2);
		mViewHolder.advance_offer_price.setText(b3+"元");
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView truck_img;
		ImageView certification_img;
		ImageView un_certification_img;
		TextView car_no;
		RatingBar ratingbar;
		TextView drive_distance;
		TextView advance_offer_price;
	}
}
