/*
 * Lets the user pick a car colour from seven fixed rows. A click on a row hides every check image,
 * shows the one for that row, stores the colour label in str_color, then broadcasts it with action
 * ChooseTrafficDialog and closes the screen. The title-bar back button closes the screen without
 * broadcasting, so a receiver of that action only hears about an actual choice. The activity sets
 * no result; the broadcast is its only output.
 */
package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.R;

/**
 * 车的颜色
 */
public class CarColorActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout blackLayout;//黑色
    private RelativeLayout whiteLayout;//白色
    private RelativeLayout silveryLayout;//银色
    private RelativeLayout grayLayout;//灰色
    private RelativeLayout redLayout;//红色
    private RelativeLayout blueLayout;//蓝色
    private RelativeLayout otherColorLayout;//其他色

    private ImageView blackImage;//黑色图象
    private ImageView whiteImage;//白色图象
    private ImageView silveryImage;//银色图象
    private ImageView grayImage;//灰色图象
    private ImageView redImage;//红色图象
    private ImageView blueImage;//蓝色图象
    private ImageView otherColorImage;//其他色图象

    /**
     * Colour label of the last tapped row; onClick sets it immediately before sendData reads it,
     * so that path never sends it while null.
     */
    private String str_color;

    private int REQCODE = 1019;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_color);
        initTitle_V2("选择颜色");
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        blackLayout = (RelativeLayout) findViewById(R.id.black_ly);
        blackImage = (ImageView) findViewById(R.id.black_img);
        blackLayout.setOnClickListener(this);

        whiteLayout = (RelativeLayout) findViewById(R.id.white_ly);
        whiteImage = (ImageView) findViewById(R.id.white_img);
        whiteLayout.setOnClickListener(this);

        silveryLayout = (RelativeLayout) findViewById(R.id.silvery_ly);
        silveryImage = (ImageView) findViewById(R.id.silvery_img);
        silveryLayout.setOnClickListener(this);

        grayLayout = (RelativeLayout) findViewById(R.id.gray_ly);
        grayImage = (ImageView) findViewById(R.id.gray_img);
        grayLayout.setOnClickListener(this);

        redLayout = (RelativeLayout) findViewById(R.id.red_ly);
        redImage = (ImageView) findViewById(R.id.red_img);
        redLayout.setOnClickListener(this);

        blueLayout = (RelativeLayout) findViewById(R.id.blue_ly);
        blueImage = (ImageView) findViewById(R.id.blue_img);
        blueLayout.setOnClickListener(this);

        otherColorLayout = (RelativeLayout) findViewById(R.id.otherColor_ly);
        otherColorImage = (ImageView) findViewById(R.id.otherColor_img);
        otherColorLayout.setOnClickListener(this);

        // The back button shares this activity's click handler and is routed to finish() in
        // onClick.
        findViewById(R.id.btn_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every colour case follows the same order: clear all marks, show one mark, set the label,
        // then send. sendData must come after the label assignment, since it reads str_color; the
        // other-colour row sends the fixed label 其他.
        switch (view.getId()) {
            case R.id.black_ly:
                setAllViewsUnChoice();
                blackImage.setVisibility(View.VISIBLE);
                str_color = "黑色";
                sendData();
                break;
            case R.id.white_ly:
                setAllViewsUnChoice();
                whiteImage.setVisibility(View.VISIBLE);
                str_color = "白色";
                sendData();
                break;
            case R.id.silvery_ly:
                setAllViewsUnChoice();
                silveryImage.setVisibility(View.VISIBLE);
                str_color = "银色";
                sendData();
                break;
            case R.id.gray_ly:
                setAllViewsUnChoice();
                grayImage.setVisibility(View.VISIBLE);
                str_color = "灰色";
                sendData();
                break;
            case R.id.red_ly:
                setAllViewsUnChoice();
                redImage.setVisibility(View.VISIBLE);
                str_color = "红色";
                sendData();
                break;
            case R.id.blue_ly:
                setAllViewsUnChoice();
                blueImage.setVisibility(View.VISIBLE);
                str_color = "蓝色";
                sendData();
                break;
            case R.id.otherColor_ly:
                setAllViewsUnChoice();
                otherColorImage.setVisibility(View.VISIBLE);
                str_color = "其他";
                sendData();
                break;
            // Leaving via back sends no broadcast and finishes immediately.
            case R.id.btn_title_back:
                finish();
                break;
        }
    }

    /**
     * 点击发送数据
     */
    private void sendData() {
        // The broadcast is implicit, carrying only an action string, so any receiver registered
        // for ChooseTrafficDialog gets it. The from extra is fixed to "1" and choiceColor carries
        // the label.
        Intent intent_sendData = new Intent();
        intent_sendData.setAction("ChooseTrafficDialog");
        intent_sendData.putExtra("from", "1");
        intent_sendData.putExtra("choiceColor", str_color);
        sendBroadcast(intent_sendData);
        // Closing right after sending makes each tap a single, final choice.
        finish();
    }

    /**
     * 将所有图片重置
     */
    private void setAllViewsUnChoice() {
        // Resets all seven marks so that at most one is visible after a click.
        blackImage.setVisibility(View.GONE);
        whiteImage.setVisibility(View.GONE);
        silveryImage.setVisibility(View.GONE);
        grayImage.setVisibility(View.GONE);
        redImage.setVisibility(View.GONE);
        blueImage.setVisibility(View.GONE);
        otherColorImage.setVisibility(View.GONE);
    }

}
