/*
 * Replaces the support action bar with a custom view inflated from R.layout.actionbar, and offers
 * helpers that set its title and show or hide its buttons by child position: 0 back, 1 title, 2
 * logout, 3 share. onCreate runs setCustomBar, which must happen before any helper runs, since
 * they all read mActionBarView. Subclasses override the click handlers. A lazily created shared
 * IWXAPI sends payment requests parsed from JSON. Two helpers fake a tap by sending a down and an
 * up MotionEvent.
 */
package com.zalberex.smjs.life.Common;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalberex.smjs.life.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressWarnings({"FieldCanBeLocal", "MissingContentDescription"})
public class CommonBaseActivity extends AppCompatActivity {

    // getSupportActionBar returns null when the theme has no action bar, so setCustomBar and the
    // show and hide helpers need a theme that provides one.
    ActionBar actionBar;
    View mActionBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_base);
        setCustomBar();  //自定义actionBar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//浅色状态栏

    }

    public void showActionBar() {
        actionBar.show();
    }

    public void hideActionBar() {
        actionBar.hide();
    }

    private void setCustomBar() {
        //custom actionbar
        actionBar = this.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(this);
        mActionBarView = inflater.inflate(R.layout.actionbar,null);
        actionBar.setCustomView(mActionBarView,layoutParams);
        // Shows only the custom view; the home icon and the default title are turned off as well.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        //不显示back按钮
        showBackArrow(false);
        //不显示logout按钮
        showLogout(false);
        //不显示分享按钮
        showShare(false);
    }

    public void setBarTitle(String title) {
        // Relies on child 1 of the bar layout being a TextView; reordering the layout's children
        // breaks this cast and the casts in the show helpers.
        TextView textView = (TextView)((ViewGroup) mActionBarView).getChildAt(1);
        textView.setText(title);
    }

    public void showBackArrow(Boolean bShow) {
        ViewGroup actionbar_rootview = (ViewGroup) mActionBarView;
        ImageButton backButton = (ImageButton) actionbar_rootview.getChildAt(0);
        if(bShow) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    public void showLogout(Boolean bShow) {
        ViewGroup actionbar_rootview = (ViewGroup) mActionBarView;
        Button logoutButton = (Button) actionbar_rootview.getChildAt(2);
        if(bShow) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    public void showShare(Boolean bShow) {
        ViewGroup actionbar_rootview = (ViewGroup) mActionBarView;
        ImageButton shareButton = (ImageButton) actionbar_rootview.getChildAt(3);
        if(bShow) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    public void share(View view) {

    }



    public void logout(View view) {

    }


    public void actionBarBackClicked(View view) {
        finish();
    }

    /**
     * 模拟VIEW点击
     *
     */
    private void simulateClick(View v,float downX, float downY){
        long downTime = SystemClock.uptimeMillis();
        long upTime = downTime+1000;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_DOWN,           //MotionEvent.ACTION_DOWN的值为0
                downX,
                downY,
                0       //metaState
        );
        MotionEvent motionEvent2 = MotionEvent.obtain(
                upTime,
                upTime,
                MotionEvent.ACTION_UP,           //MotionEvent.ACTION_UP的值为1
                downX,
                downY,
                0       //metaState
        );
        v.onTouchEvent(motionEvent);  //即当前视图比如为button视图，这里可以是viewgroup和各种view
        v.onTouchEvent(motionEvent2);
        motionEvent.recycle();
        motionEvent2.recycle();
    }
    // Goes through the activity's dispatchTouchEvent, so whichever view lies under (x, y) receives
    // the tap; for a down at uptime 5000, the up carries event time 5100.
    public void setMouseClick(int x,int y){
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        dispatchTouchEvent(downEvent);
        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime+100, MotionEvent.ACTION_UP, x, y, 0);
        dispatchTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }





    // Static, so every activity shares one instance, created on first use with the application
    // context.
    private static IWXAPI iwxapi;
    public IWXAPI getIwxapi() {

        if(null==iwxapi){
            iwxapi = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WECHAT_APP_ID");
        }
        return iwxapi;

    }


    // Fills a PayReq from the JSON string, then overwrites appId and packageValue whatever the
    // JSON held, before sending it through the shared API.
    public void payByWechat(String info) {


        PayReq req = JSON.parseObject(info,PayReq.class);


        req.appId = "YOUR_WECHAT_APP_ID";
        req.packageValue = "Sign=WXPay";

        getIwxapi().sendReq(req);

    }





}
