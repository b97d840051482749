/*
 * Backs a list of a logistics company's orders, each row a map of string fields. getView first
 * turns the row's Status and PriceStatus, together with the bidingType given at construction, into
 * a type code and a status label. It then fills a freshly inflated row and stores the row position
 * and type code as tags on the row's detail button. The button's click listener reads those tags
 * back and opens the activity that matches the type code, passing the whole row map as the "data"
 * extra.
 */
package com.jaldalia.pocketlogistics.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.activity.company.CompanyBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadOfferAddressAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsAlreadyLoadTransportAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyGoodsOwnerRefuseTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerConfirmToGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTruckOwnerUnloadSignOffAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaitePriceConfirmAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckOwnerGetGoodsAct;
import com.jaldalia.pocketlogistics.activity.company.CompanyWaiteTruckTwiceBiddingAct;
import com.jaldalia.pocketlogistics.entity.OrderInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 物流公司订单列表
 */

public class CompanyOrderListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference; getCount, getView and the click listener all read it
     * directly, so rows reflect whatever the list holds when they run.
     */
    private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    /**
     * Set once by the caller. For Status "0" rows a value of 3 or 1 replaces the price-status
     * result, and type "3" rows forward it to the next screen.
     */
    private int bidingType;

    private Context context;


    public CompanyOrderListAdapter(Context context,
                                   List<Map<String, String>> maps , int bidingType) {
        mInflater = LayoutInflater.from(context);
        this.maps = maps;
        this.context = context;
        this.bidingType = bidingType ;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return maps != null ? maps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem; the click listener reads them from maps by the
        // tagged position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Starting values: a Status that matches no branch below keeps type "0" and an empty
        // label, so its button opens the bidding screen.
        String type = "0";
        String status = maps.get(position).get("Status");
        String priceStatus = maps.get(position).get("PriceStatus");
        String publishWayFlag = maps.get(position).get(OrderInfo.PUBLISHWAYFLAG);
        String statusTxt = "";
        Log.i("aaa", "物流公司收到的状态：" + status+",priceStatus:"+priceStatus);
        // PriceStatus "-1" is checked before Status, so it gives type "3" whatever the Status is.
        if("-1".equals(priceStatus)){
            //货主拒绝的可以重新出价或重新下单（物流公司之间的竞价），其他拒绝的只能重新下单
            type = "3";
            statusTxt = "";
        }else if (status.equals("0")) {

            // For Status "0" the price status picks the first result; "0" and "102" both map to
            // type "0".
            if (priceStatus.equals("0") || priceStatus.equals("102")) {
                //物流公司待出价
                type = "0";
                statusTxt = "等待竞价";

            } else if(priceStatus.equals("101")) {
                //物流公司已出价待货主确认
                type = "1";
                statusTxt = "等待竞价";

            }else if(priceStatus.equals("2")){
                type = "1";
                statusTxt = "待货主确认";
            }else if(priceStatus.equals("-1")){
                //货主拒绝的可以重新出价或重新下单（物流公司之间的竞价），其他拒绝的只能重新下单
                type = "3";
                statusTxt = "";
            }

            // bidingType is applied after the price status and replaces its result. For example,
            // Status "0", PriceStatus "101" and bidingType 1 end as type "1" with label 待货主确认
            // instead of 等待竞价, while any other bidingType keeps the price-status result.
            if (bidingType == 3) {
                //货主拒绝的可以重新出价或重新下单（物流公司之间的竞价），其他拒绝的只能重新下单
                type = "3";
                statusTxt = "";
            } else if (bidingType == 1) {
                //物流公司已出价待货主确认
                type = "1";
                statusTxt = "待货主确认";
            }

        } else if (status.equals("-1") || status.equals("11")) {

            //货主拒绝的可以重新出价或重新下单（物流公司之间的竞价），其他拒绝的只能重新下单
            type = "3";
            statusTxt = "";


        } else if (status.equals("1")) {

            //货主确认的物流公司待装车
            type = "1";
            statusTxt = "待装车";

        } else if (status.equals("2")) {

            //第二次报价
            type = "2";
            statusTxt = "待取货";

        } else if (status.equals("301")) {

            //等待多家物流公司竞价
            type = "10";
            statusTxt = "等待竞价";

        } else if (status.equals("3") || status.equals("309")) {

            // "3" and "309" share type "4" and the same screen; only the label differs.
            type = "4";
            statusTxt = "待货主确认";

            if (status.equals("309")) {
                statusTxt = "待签收";
            }

        } else if (status.equals("4")) {

            //同意去取货点取货
            type = "5";
            statusTxt = "待装车";

        } else if (status.equals("5")) {

            //不同意去取货点取货
            type = "6";
            statusTxt = "待装车";

        } else if (status.equals("6")) {

            //取货点已同意取货，不同意 待货主确认
            type = "7";
            statusTxt = "待装车";

        } else if (status.equals("7") || status.equals("8")) {

            //已发车
            type = "8";
            statusTxt = "运输中";

            // "7" and "8" share type "8"; "8" only swaps the label.
            if (status.equals("8")) {
                statusTxt = "待签收";
            }

        } else if (status.equals("9")||status.equals("10")||status.equals("12")) {

            //已送达 未确认
            //货主确认
            type = "9";
            statusTxt = "已签收";

        } else if (status.equals("-100")) {

            // The label comes from a string resource, and type "-100" opens the same screen as
            // type "1".
            type = "-100";
            statusTxt = context.getResources().getString(R.string.goods_owner_cancel_deal);

        }


        // A new row is inflated and its widgets looked up on every call, so convertView is not
        // reused and no holder state carries over between rows.
        View createView = mInflater.inflate(R.layout.order_item, null);
        ViewHolder mViewHolder;

        // 每次都新建视图，总是重新查找控件
        if (true) {

            mViewHolder = new ViewHolder();

            mViewHolder.startAddress = (TextView) createView.findViewById(R.id.start_address_text);
            mViewHolder.endAddress = (TextView) createView.findViewById(R.id.end_address_text);
            mViewHolder.orderNum = (TextView) createView.findViewById(R.id.order_num_text);
            mViewHolder.price = (TextView) createView.findViewById(R.id.price);
            mViewHolder.goods_names_text = (TextView) createView.findViewById(R.id.goods_names_text);
            mViewHolder.carrier = (TextView) createView.findViewById(R.id.carrier);
            mViewHolder.company_name = (TextView) createView.findViewById(R.id.company_name);
            mViewHolder.bid_status = (TextView) createView.findViewById(R.id.bid_status);
            mViewHolder.lookDetail = (Button) createView.findViewById(R.id.look_detail_btn);

            createView.setTag(mViewHolder);

        } else {

            mViewHolder = (ViewHolder) createView.getTag();

        }

        //城市名
        mViewHolder.startAddress.setText(maps.get(position).get("FromProvince") + maps.get(position).get("FromCity"));
        // The destination is prefixed with "--" so the two addresses read as a route in one line.
        mViewHolder.endAddress.setText("--" + maps.get(position).get("ToProvince") + maps.get(position).get("ToCity"));
        mViewHolder.goods_names_text.setText(maps.get(position).get("CargoName"));
        //服务费 + 竞标价格
        if(maps.get(position).get(OrderInfo.SEND_PRICE_TRUE).equals("")){
	        // When no final price is given, the shown price is PriceOffer plus the SEND_PRICE
	        // value, added as BigDecimal so decimals stay exact; for example "1200.50" and "30"
	        // show as 1230.50.
	        try {
		        BigDecimal priceOffer = new BigDecimal(maps.get(position).get("PriceOffer"));
		        BigDecimal sendPrice = new BigDecimal(maps.get(position).get(OrderInfo.SEND_PRICE));
		        BigDecimal sum = priceOffer.add(sendPrice);
		        mViewHolder.price.setText(sum+"");
	        }catch (Exception e){
		        // A missing or non-numeric value makes the BigDecimal constructor throw; the error
		        // is only printed and the price view keeps its layout text.
		        e.printStackTrace();
	        }
        }else{
	        // A non-empty SEND_PRICE_TRUE is shown as it is, without adding the offer.
	        mViewHolder.price.setText(maps.get(position).get(OrderInfo.SEND_PRICE_TRUE));
        }
        mViewHolder.orderNum.setText(maps.get(position).get("OrderNo"));
        mViewHolder.carrier.setText(maps.get(position).get("CarNumber"));
        mViewHolder.company_name.setText(maps.get(position).get(OrderInfo.COMPANY_NAME));

        mViewHolder.bid_status.setText(statusTxt);

        // Position and type are stored on the button under two tag ids, and the listener reads
        // them from the clicked view.
        mViewHolder.lookDetail.setTag(R.id.tag_first, position);
        mViewHolder.lookDetail.setTag(R.id.tag_second, type);
        mViewHolder.lookDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tags are compared with equals against the stored String. Each branch passes the
                // row map as "data", and the cast to Serializable succeeds only if the map's
                // runtime class implements it.
                if (v.getTag(R.id.tag_second).equals("0")) {
                    Intent intent = new Intent(context, CompanyBiddingAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                }else if(v.getTag(R.id.tag_second).equals("1")||v.getTag(R.id.tag_second).equals("-100")){
	                //进入第一次出价 待货主确认界面

                    Intent intent = new Intent(context, CompanyWaitePriceConfirmAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));

                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("2")) {
	                //进入第二次报价 界面
                    Intent intent = new Intent(context, CompanyTwiceBiddingAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("3")) {
	                //进入卖货主拒绝，物流公司出价界面
                    Intent intent = new Intent(context, CompanyGoodsOwnerRefuseTwiceBiddingAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    // Only the type "3" screen also receives bidingType.
                    intent.putExtra("bidingType", bidingType);
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("4")) {
	                //进入确认第二次报价  界面

                    Intent intent = new Intent(context, CompanyWaiteGoodsOwnerConfirmTwiceBiddingAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("5")) {
	                //进入 地址修改 界面

                    Intent intent = new Intent(context, CompanyGoodsAlreadyLoadOfferAddressAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("6")) {
	                //进入 等待卡车车主到仓库取货 界面

                    Intent intent = new Intent(context, CompanyWaiteTruckOwnerGetGoodsAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("7")) {
	                //进入  已到达仓库界面

                    Intent intent = new Intent(context, CompanyTruckOwnerConfirmToGetGoodsAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("8")) {
	                //进入 货物已运输中界面

                    Intent intent = new Intent(context, CompanyGoodsAlreadyLoadTransportAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("9")) {
	                //进入 已送达 未签收界面

                    Intent intent = new Intent(context, CompanyTruckOwnerUnloadSignOffAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                } else if (v.getTag(R.id.tag_second).equals("10")) {
	                //进入  多个物流公司第一次报价 界面

                    Intent intent = new Intent(context, CompanyWaiteTruckTwiceBiddingAct.class);
                    intent.putExtra("data", (Serializable) maps.get((Integer)v.getTag(R.id.tag_first)));
                    context.startActivity(intent);

                }

            }

        });

        return createView;
    }

    /**
     * Widget references for one order row, filled once per inflated view.
     */
    private class ViewHolder {

        TextView startAddress;
        TextView endAddress;
        TextView orderNum;
        TextView price;
        TextView goods_names_text;
        TextView carrier;
        TextView company_name;
        TextView bid_status;
        Button lookDetail;

    }


}
