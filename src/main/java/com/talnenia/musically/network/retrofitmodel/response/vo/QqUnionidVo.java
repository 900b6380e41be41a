package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * QQ's answer to /oauth2.0/me: the app's client id, the user's open id and union id.
 */
public class QqUnionidVo implements Serializable {
    private String client_id;
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
