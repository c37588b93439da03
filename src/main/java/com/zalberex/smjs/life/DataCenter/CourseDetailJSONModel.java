/*
 * Reply to the course detail call: an integer status and the detail typed as CourseDetail, unlike
 * BaseJSONModel's untyped data.
 */
package com.zalberex.smjs.life.DataCenter;

public class CourseDetailJSONModel {
    private int status;
    private CourseDetail data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CourseDetail getData() {
        return data;
    }

    public void setData(CourseDetail data) {
        this.data = data;
    }
}
