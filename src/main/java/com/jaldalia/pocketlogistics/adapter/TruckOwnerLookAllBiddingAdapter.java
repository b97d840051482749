/*
 * Shows each truck owner's price offer for one cargo order as a list row and lets the signed-in
 * owner change their own offer. getView fills a row from the row map, scales the rating and picks
 * which certification icon to show. It hides the change-price button on every row whose owner id
 * differs from the stored "ID" preference. Confirming the dialog starts a ChangePriceTask, which
 * sends the new price to the server off the UI thread. On success it broadcasts a refresh action
 * and opens TruckOwnerOrder.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.ImageClickBigShower;
import com.jaldalia.pocketlogistics.activity.TruckDetails;
import com.jaldalia.pocketlogistics.activity.TruckOwnerOrder;
import com.jaldalia.pocketlogistics.entity.ChoicePriceInfo;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.MyAlertDialog;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class TruckOwnerLookAllBiddingAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Each row is a map keyed by ChoicePriceInfo constants; the constructor keeps the caller's
     * list reference rather than building its own.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    private Context context;

    private String orderNo;

    public TruckOwnerLookAllBiddingAdapter(Context context, List<Map<String, String>> maps , String orderNo) {
        this.mInflater = LayoutInflater.from(context);
        this.maps = maps;
        this.context = context;
        this.orderNo = orderNo;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return maps != null ? maps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The click handlers read rows straight from maps by position, so they never go through
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A new row view is inflated on every call, so each row gets its own holder and listeners.
        convertView = mInflater.inflate(
                R.layout.order_detail_item, null);
        if (convertView != null) {
            mViewHolder = new ViewHolder();
            mViewHolder.effietTime = (TextView) convertView
                    .findViewById(R.id.end_time_text);
            mViewHolder.truckNum = (TextView) convertView
                    .findViewById(R.id.truck_num_text);
            mViewHolder.truckLength = (TextView) convertView
                    .findViewById(R.id.truck_length_text);
            mViewHolder.price = (TextView) convertView
                    .findViewById(R.id.price_text);
            mViewHolder.runMiles = (TextView) convertView
                    .findViewById(R.id.run_miles_text);
            mViewHolder.registTime = (TextView) convertView
                    .findViewById(R.id.regist_time_text);
            mViewHolder.stars = (RatingBar) convertView
                    .findViewById(R.id.ratingbar);
            mViewHolder.truckImg = (ImageView) convertView
                    .findViewById(R.id.truck_img);
            mViewHolder.changePrice = (Button) convertView.findViewById(R.id.choice_over_btn);
            mViewHolder.certificationImg = (ImageView) convertView.findViewById(R.id.certification_img);
            mViewHolder.unCertificationImg = (ImageView) convertView.findViewById(R.id.un_certification_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.truckNum.setText(maps.get(position).get(
                ChoicePriceInfo.TRUCK_NUM));
        mViewHolder.truckLength.setText(maps.get(position).get(
                ChoicePriceInfo.TRUCK_LENGTH)
                + context.getResources().getString(R.string.meter));
        mViewHolder.runMiles.setText(maps.get(position).get(
                ChoicePriceInfo.RUN_MILES)
                + context.getResources().getString(R.string.km));
        mViewHolder.registTime.setText(maps.get(position).get(
                ChoicePriceInfo.REGIST_TIME));
        // Keeps only the first ten characters of the effective time, so a value shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        mViewHolder.effietTime.setText(maps.get(position).get(
                ChoicePriceInfo.EFFECT_TIME).substring(0, 10));
        mViewHolder.price.setText(maps.get(position).get(
                ChoicePriceInfo.PRICE_OFFER)
                + context.getResources().getString(R.string.yuan));

        // The star value must parse as a float; anything above 5 is capped so the bar stays within
        // five stars, e.g. "6.5" becomes 5.0 while "3.5" stays 3.5.
        Float starRating = Float.parseFloat(maps.get(position).get(ChoicePriceInfo.STARS));
        if (null != starRating && starRating > 5.0f) {
            starRating = 5.0f;
        }
        mViewHolder.stars.setRating(starRating);

        // Only the value "2" shows the certified icon; any other value shows the uncertified one.
        if (maps.get(position).get(ChoicePriceInfo.CERTIFICATION).equals("2")) {
            mViewHolder.certificationImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.unCertificationImg.setVisibility(View.VISIBLE);
        }


        // The photo URL is the server base plus "Image/" plus the stored relative path; the same
        // string feeds the thumbnail loader and the full-size viewer.
        final String truckImgPath = UrlConst.TEST_SERVER + "Image/" + maps.get(position).get(ChoicePriceInfo.TRUCK_PHOTO_PATH);

            ImageManager.from(context).displayImage(mViewHolder.truckImg, truckImgPath, 0, true);
         mViewHolder.truckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goImageBig = new Intent(context, ImageClickBigShower.class);
                goImageBig.putExtra("imgPath", truckImgPath );
                context.startActivity(goImageBig);
            }
        });

        // A truck owner can change only their own offer: the button appears when the row's owner
        // user id equals the "ID" saved in preferences.
        if (!maps.get(position).get(ChoicePriceInfo.TRUCK_OWNER_USER_ID).equals(PreferencesUtil.getString("ID"))) {
            mViewHolder.changePrice.setVisibility(View.GONE);
        } else {
            mViewHolder.changePrice.setVisibility(View.VISIBLE);
            mViewHolder.changePrice.setText("修改报价");
        }

        // The row position rides on the button so the dialog's confirm handler can find the
        // matching row map later.
        mViewHolder.changePrice.setTag(position);

        mViewHolder.changePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                LayoutInflater inflater = LayoutInflater.from(context);

                View view = inflater.inflate(R.layout.bidding_dialog, null);

                MyAlertDialog udi = new MyAlertDialog(
                        context, view, context.getResources().getString(R.string.tips));
                final AlertDialog dialog = udi.customDialog();
                final EditText price = (EditText) view.findViewById(R.id.please_bidding_edit);
                Button confirmBidding = (Button) view.findViewById(R.id.confirm_bidding_btn);
                Button doNotBidding = (Button) view.findViewById(R.id.do_not_bidding_btn);
                confirmBidding.setText("确认修改");
                doNotBidding.setText("暂不修改");
                // The position tag is copied from the tapped row button to the confirm button,
                // because the confirm listener only receives its own view.
                confirmBidding.setTag(v.getTag());
                confirmBidding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's cargo id and the trimmed text from the edit box as the
                        // task's two parameters; the dialog closes right away while the request
                        // runs in the background.
                        new ChangePriceTask().execute(maps.get((Integer) v.getTag()).get(ChoicePriceInfo.CARGOID),price.getText().toString().trim());
                        dialog.dismiss();
                    }
                });

                doNotBidding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        mViewHolder.truckImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goTruckDetail = new Intent(context, TruckDetails.class);
                goTruckDetail.putExtra("truckId", maps.get(position).get(
                        ChoicePriceInfo.TRUCK_OWNER_USER_ID));
                context.startActivity(goTruckDetail);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView unCertificationImg;
        ImageView certificationImg;
        TextView truckNum;
        TextView truckLength;
        TextView runMiles;
        TextView price;
        TextView registTime;
        TextView effietTime;
        Button changePrice;
        RatingBar stars;
        ImageView truckImg;
    }

    /**
     * Sends a changed price to the server in the background and reports the outcome on the UI
     * thread; params[0] is the cargo id and params[1] is the new price.
     */
    private class ChangePriceTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The user id comes from the "ID" preference, and the three filled values are
            // URL-encoded before they go into the query string; the yxq field is always sent
            // empty.
            String result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=changeprice&userid=%s&cargoid=%s&yxq=%s&price=%s", encodeParam(PreferencesUtil.getString("ID")), encodeParam(params[0]), "", encodeParam(params[1])));

            return result;
        }

        /**
         * Returns null for null input; UTF-8 is a charset every Java platform must support, so the
         * checked exception is rethrown unchecked rather than declared.
         */
        private String encodeParam(String value) {
            if (value == null) {
                return null;
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The cast requires the adapter to have been built with an Activity as its context.
            RoundDialog.showRoundProcessDialog((Activity) context);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The progress dialog is closed before parsing, so it also closes when the response is
            // null or malformed.
            RoundDialog.cancelRoundDialog();
            if (null != s) {
                try {
                    // The reply is XML: it is converted to JSON, then root and head are unwrapped
                    // in turn to reach the status code.
                    JSONObject xmlObject = XML.toJSONObject(s);
                    JSONObject object = new JSONObject(xmlObject.getString("root"));
                    JSONObject jsonObject = new JSONObject(object.getString("head"));
                    // Code 1 means the change was accepted; any other code shows the server's own
                    // message.
                    if (jsonObject.getInt("code") == 1) {
                        Toast.makeText(context, context.getResources().getString(R.string.change_price_success), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(context, TruckOwnerOrder.class);

                        // This intent carries the TruckOwnerOrder component for the activity start
                        // below; the refresh broadcast goes out on its own action-only intent.
                        intent.setAction("com.jaldalia.pocketlogistics" + ".asynctask." + "refresh");

                        // Lets any registered receiver reload its data after the price change.
                        context.sendBroadcast(new Intent("com.jaldalia.pocketlogistics" + ".asynctask." + "refresh"));

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees no toast.
                    e.printStackTrace();
                }
            } else {
                // A null result is taken as a network failure.
                Toast.makeText(context, context.getResources().getString(R.string.please_check_net_work), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
