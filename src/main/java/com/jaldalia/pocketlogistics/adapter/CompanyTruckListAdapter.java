/*
 * Backs a list of trucks, each row a map of string fields keyed by TruckInfo constants. getView
 * inflates a new row and fills it with the plate number, rating, mileage, end time, photo and
 * certification badge. It then attaches listeners that open the route screen or the edit screen
 * for that row's truck. The edit listener packs eleven fields into a positional string list and
 * starts the edit screen for a result, so the context passed in must be an Activity.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.jaldalia.pocketlogistics.activity.SendLine;
import com.jaldalia.pocketlogistics.activity.UpdateTruckInfo;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车辆列表
 */

public class CompanyTruckListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference; the listeners read from it at click time using the
     * captured position, so they see the row's values as of the click.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    /**
     * Used to inflate rows, start activities and load images; the edit action casts it to
     * Activity.
     */
    private Context context;

    public CompanyTruckListAdapter(Context context,
                                   List<Map<String, String>> maps) {
        mInflater = LayoutInflater.from(context);
        this.maps = maps;
        this.context = context;
    }

    @Override
    public int getCount() {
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

        // A new row is inflated and its widgets looked up on every call, so convertView is not
        // reused.
        View createView = mInflater.inflate(R.layout.company_truck_list_item,
                null);
        ViewHolder mViewHolder;
        // 每次都新建视图，总是重新查找控件
        if (true) {

            mViewHolder = new ViewHolder();

            mViewHolder.truckNum = (TextView) createView
                    .findViewById(R.id.truck_num_text);
            mViewHolder.stars = (RatingBar) createView
                    .findViewById(R.id.ratingbar);
            mViewHolder.sendLine = (Button) createView
                    .findViewById(R.id.edit_line_btn);
            mViewHolder.xsli = (TextView) createView.findViewById(R.id.xsli);
            mViewHolder.effect_time = (TextView) createView
                    .findViewById(R.id.effect_time);
            mViewHolder.truckImg = (ImageView) createView
                    .findViewById(R.id.truck_img);
            mViewHolder.certification_img = (ImageView) createView
                    .findViewById(R.id.certification_img);
            mViewHolder.un_certification_img = (ImageView) createView
                    .findViewById(R.id.un_certification_img);
            mViewHolder.change = (TextView) createView
                    .findViewById(R.id.change_text);
            mViewHolder.delete_text = (TextView) createView
                    .findViewById(R.id.delete_text);
            // The delete option is hidden in every row.
            mViewHolder.delete_text.setVisibility(View.GONE);
            createView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) createView.getTag();
        }

        mViewHolder.truckNum.setText(maps.get(position).get(TruckInfo.TRUCK_NUM));
        // An empty STAR leaves the rating bar at its layout default; otherwise the string is
        // parsed as a float, so "4.5" gives four and a half stars.
        if(maps.get(position).get(TruckInfo.STAR).equals("")){
        }else {
	        mViewHolder.stars.setRating(Float.parseFloat(maps.get(position).get(
			        TruckInfo.STAR)));
        }
        // RUN_MILES is shown with a kilometre unit appended, so "120" shows as 120公里.
        mViewHolder.xsli
                .setText(maps.get(position).get(TruckInfo.RUN_MILES) + "公里");
        mViewHolder.effect_time.setText(maps.get(position).get(
                TruckInfo.END_TIME));
        // The photo URL joins the server base, the "Image/" path and the stored file name
        // directly.
        String truckImg = UrlConst.TEST_SERVER + "Image/" + maps.get(position).get(
                TruckInfo.TRUCK_PHOTO);
        ImageManager.from(context).displayImage(mViewHolder.truckImg, truckImg,
                0, true);
        String certification = maps.get(position).get(TruckInfo.CERTIFICATION);
        Log.v("certification", certification);
        // Only "3" shows the certified badge; any other value shows the uncertified one, and the
        // badge not chosen keeps its layout visibility.
        if (certification.equals("3")) {
            mViewHolder.certification_img.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.un_certification_img.setVisibility(View.VISIBLE);
        }

        // 设置路线
        mViewHolder.sendLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The route screen receives the truck's plate and id as separate extras.
                Intent intent = new Intent(context, SendLine.class);
                intent.putExtra("trucknum",
                        maps.get(position).get(TruckInfo.TRUCK_NUM));
                intent.putExtra("truckid",
                        maps.get(position).get(TruckInfo.TRUCK_ID));
                context.startActivity(intent);
            }
        });

        // 修改车辆信息
        mViewHolder.change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateTruckInfo.class);

                Map<String, String> map = maps.get(position);
                // The list is positional. Indexes 0 to 10 hold plate, type, length, mileage,
                // registration date, driver, mobile, photo, id, and the JSZ and XSZ photo paths,
                // so the edit screen must read them in the same order. Each add targets the next
                // free index, which works only because the adds run in this order.
                ArrayList<String> list = new ArrayList<String>();

                // Each field is stored as "" when empty and as its value otherwise, so every index
                // gets an entry.
                if (map.get(TruckInfo.TRUCK_NUM).toString().equals("")) {
                    list.add(0, "");
                } else {
                    list.add(0, map.get(TruckInfo.TRUCK_NUM));
                }

                if (map.get(TruckInfo.TRUCK_TYPE).toString().equals("")) {
                    list.add(1, "");
                } else {
                    list.add(1, map.get(TruckInfo.TRUCK_TYPE));
                }

                if (map.get(TruckInfo.TRUCK_LENGTH).toString().equals("")) {
                    list.add(2, "");
                } else {
                    list.add(2, map.get(TruckInfo.TRUCK_LENGTH));
                }

                if (map.get(TruckInfo.RUN_MILES).toString().equals("")) {
                    list.add(3, "");
                } else {
                    list.add(3, map.get(TruckInfo.RUN_MILES));
                }

                if (map.get(TruckInfo.REGIST_TIME).toString().equals("")) {
                    list.add(4, "");
                } else {
                    // Only the first ten characters of the registration time are kept, so
                    // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd"; a non-empty value shorter than
                    // ten characters makes substring throw.
                    list.add(4, map.get(TruckInfo.REGIST_TIME).substring(0, 10));
                }
                if (map.get(TruckInfo.DRIVER_NAME).toString().equals("")) {
                    list.add(5, "");
                } else {
                    list.add(5, map.get(TruckInfo.DRIVER_NAME));
                }
                if (map.get(TruckInfo.CONTACT_MOBILE).toString().equals("")) {
                    list.add(6, "");
                } else {
                    list.add(6, map.get(TruckInfo.CONTACT_MOBILE));
                }
                if (map.get(TruckInfo.TRUCK_PHOTO).toString().equals("")) {
                    list.add(7, "");
                } else {
                    list.add(7, map.get(TruckInfo.TRUCK_PHOTO));
                }
                if (map.get(TruckInfo.TRUCK_ID).toString().equals("")) {
                    list.add(8, "");
                } else {
                    list.add(8, map.get(TruckInfo.TRUCK_ID));
                }
                if (map.get(TruckInfo.JSZ_PHOTO_PATH).toString().equals("")) {
                    list.add(9, "");
                } else {
                    list.add(9, map.get(TruckInfo.JSZ_PHOTO_PATH));
                }
                if (map.get(TruckInfo.XSZ_PHOTO_PATH).toString().equals("")) {
                    list.add(10, "");
                } else {
                    list.add(10, map.get(TruckInfo.XSZ_PHOTO_PATH));
                }

                // The list goes out under "list", and the screen is started with request code 0 so
                // the hosting activity's onActivityResult receives its result; the cast throws if
                // context is not an Activity.
                intent.putStringArrayListExtra("list", list);

                ((Activity) context).startActivityForResult(intent, 0);
            }
        });

        // 删除
        mViewHolder.delete_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return createView;
    }

    /**
     * Widget references for one truck row, filled once per inflated view.
     */
    private class ViewHolder {

        TextView truckNum;
        RatingBar stars;
        TextView xsli;
        TextView effect_time;
        ImageView truckImg;
        ImageView certification_img;
        ImageView un_certification_img;
        Button sendLine;
        TextView change;
        TextView delete_text;

    }

}
