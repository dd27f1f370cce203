/*
 * Bean for the whole response envelope. JsonCallback fills it from the raw body, so data keeps
 * what the server sent, undecoded even when an iv is present.
 */
package com.garroto.loan.sekolah.model;

public class ApiResponse {
    //{
// "data": {},
// "msg": "xxxx",
// "code": 0
// }

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
