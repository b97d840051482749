/*
 * Shows one receipt image loaded from the server and lets the user open it enlarged. The image
 * path is the server's Image/ folder plus the ReceiptImage intent extra, and a tap hands that same
 * path to ImageClickBigShower.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.utils.ImageManager;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

/**
 * 功能说明：查看确认回单
 */

public class ReceiptNote extends BaseActivity {

    private HeaderView headerView;
    private ImageView receiptImg;


    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        setContentView(R.layout.receipt_note_activity);

        headerView = (HeaderView) findViewById(R.id.header);
        headerView.setCenterText(getResources().getString(R.string.look_order_note));
        headerView.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receiptImg = (ImageView) findViewById(R.id.receipt_note_img);
        // Declared final so the click listener can reuse it. A missing ReceiptImage extra is
        // joined onto the path as the text "null".
        final String truckImgPath = UrlConst.TEST_SERVER + "Image/"+ getIntent().getStringExtra("ReceiptImage");
        ImageManager.from(this).displayImage(receiptImg , truckImgPath , 0 , false);
        receiptImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiptNote.this, ImageClickBigShower.class);
                intent.putExtra("imgPath" , truckImgPath);
                startActivity(intent);
            }
        });
    }


}
