/*
 * Reply with an integer status and untyped data, parsed from JSON as the result type of the login
 * call.
 */
package com.zalberex.smjs.life.DataCenter;

public class BaseJSONModel {
    private int status;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
