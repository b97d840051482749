/*
 * Binds a list of string maps, one per truck, to the rows of a truck list. getCount sizes the list
 * from the map list. getView inflates a row layout and collects its views into a holder. It then
 * fills in the truck number, type, length, star rating, photo and a certification badge from the
 * map at that position. Each map is read by keys from TruckInfo, and the photo is handed to
 * ImageManager as a path under the server base URL.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnloginAllCompanyTruckListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor argument; the list is held by reference, so changes to it show
     * once the adapter is told its data changed.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    public UnloginAllCompanyTruckListAdapter(Context context, List<Map<String, String>> maps) {
        mInflater = LayoutInflater.from(context);
        this.maps = maps;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (maps != null) {
            return maps.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null, so click handlers must read the row from the map list they
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Used in getView to read the meter unit string and to reach ImageManager.
     */
    private Context context;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time, so a new holder is always built
        convertView = mInflater.inflate(R.layout.item_allcompany_pricelist_unlogin, null);
        ViewHolder mViewHolder = null;
        if (true) {
            mViewHolder = new ViewHolder();
            mViewHolder.truckNum = (TextView) convertView.findViewById(R.id.truck_num_text);
            mViewHolder.truckType = (TextView) convertView.findViewById(R.id.truck_type_text);
            mViewHolder.truckLength = (TextView) convertView.findViewById(R.id.truck_length_text);
            mViewHolder.truck_line = (TextView) convertView.findViewById(R.id.truck_line);
            mViewHolder.truck_line_end_time = (TextView) convertView.findViewById(R.id.truck_line_end_time);
            mViewHolder.stars = (RatingBar) convertView.findViewById(R.id.ratingbar);
            mViewHolder.truckImg = (ImageView) convertView.findViewById(R.id.truck_img);
            mViewHolder.certification_img = (ImageView) convertView.findViewById(R.id.certification_img);
            mViewHolder.un_certification_img = (ImageView) convertView.findViewById(R.id.un_certification_img);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.truckNum.setText(maps.get(position).get(TruckInfo.TRUCK_NUM));
        mViewHolder.truckType.setText(maps.get(position).get(TruckInfo.TRUCK_TYPE));
        // Length and unit are joined as text, e.g. "9.6" plus the meter string; a missing length
        // becomes "null" followed by the unit.
        mViewHolder.truckLength.setText(maps.get(position).get(TruckInfo.TRUCK_LENGTH) + context.getResources().getString(R.string.meter));
        String status = maps.get(position).get(TruckInfo.STATUS);
        // An empty star value leaves the rating bar as inflated; otherwise the text must parse as
        // a float, e.g. "4.5" sets 4.5 stars, and a non-numeric value throws
        // NumberFormatException.
        if (!maps.get(position).get(TruckInfo.STAR).equals("")){
            mViewHolder.stars.setRating(Float.parseFloat(maps.get(position).get(TruckInfo.STAR)));
        }
        // The photo name is appended to the server base and "Image/", e.g. photo "t1.jpg" gives
        // TEST_SERVER + "Image/t1.jpg".
        String uri = UrlConst.TEST_SERVER + "Image/" +maps.get(position).get(TruckInfo.TRUCK_PHOTO);
        ImageManager.from(context).displayImage(mViewHolder.truckImg, uri, 0, true);
        final String certification=maps.get(position).get(TruckInfo.CERTIFICATION);
        Log.v("certification", certification);
        // Only the exact value "3" shows the certified badge; any other value shows the
        // uncertified one. Because the row is inflated fresh on each call, a badge made visible
        // for one row never carries into another.
        if(certification.equals("3")){
            mViewHolder.certification_img.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.un_certification_img.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Caches the views found in one row; getView fills the truck, rating, photo and certification
     * fields and tags the holder onto the row.
     */
    private class ViewHolder {
        TextView driverName;
        TextView contactMethod;
        TextView truckNum;
        TextView truckType;
        TextView truckLength;
        TextView truck_line;
        TextView truck_line_end_time;
        TextView registTime;
        TextView status;
        TextView runMiles;
        TextView delete;
        TextView change;
        Button sendLine;
        RatingBar stars;
        ImageView truckImg;
        ImageView certification_img;
        ImageView un_certification_img;
    }
}
