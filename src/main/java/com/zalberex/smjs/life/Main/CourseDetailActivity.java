package com.zalberex.smjs.life.Main;

import com.zalberex.smjs.life.Common.BaseWebActivity;

// 课程详情页面
public class CourseDetailActivity extends BaseWebActivity {
}
