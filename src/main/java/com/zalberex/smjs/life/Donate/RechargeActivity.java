/*
 * Turns the videoId extra into a tip page URL and leaves loading it to the base web screen.
 */
package com.zalberex.smjs.life.Donate;

import android.os.Bundle;

import com.zalberex.smjs.life.Common.BaseWebActivity;

// 课程打赏页面
public class RechargeActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String videoId = getIntent().getStringExtra("videoId");
        // Must come before super.onCreate, which loads the url extra; a missing videoId puts the
        // text null into the URL.
        getIntent().putExtra("url", "http://portal.example/app/index.php?i=3&c=entry&videoid=" + videoId + "&do=dashang&m=zb_xwzx");
        super.onCreate(savedInstanceState);
    }
}
