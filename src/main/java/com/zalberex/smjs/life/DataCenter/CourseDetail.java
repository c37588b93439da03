/*
 * Course detail payload parsed from JSON; its nested Info carries only an integer type, read
 * through getInfo().getType().
 */
package com.zalberex.smjs.life.DataCenter;

public class CourseDetail {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public static class Info {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
