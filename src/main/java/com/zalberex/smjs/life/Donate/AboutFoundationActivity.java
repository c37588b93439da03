package com.zalberex.smjs.life.Donate;

import android.os.Bundle;

import com.zalberex.smjs.life.Common.BaseWebActivity;

// 基金会打赏页面
public class AboutFoundationActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "http://portal.example/app/index.php?i=3&c=entry&videoid=100&do=dashang&m=zb_xwzx");
        super.onCreate(savedInstanceState);
    }
}
