/*
 * Reuses RechargeActivity unchanged except for the video id it reads.
 */
package com.zalberex.smjs.life.Donate;

import android.os.Bundle;

// 基金会打赏页面: 打赏页面中 videoid 为 100 的一页
public class AboutFoundationActivity extends RechargeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads it; any videoId passed in is overwritten.
        getIntent().putExtra("videoId", "100");
        super.onCreate(savedInstanceState);
    }
}
