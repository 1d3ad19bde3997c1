package com.obvalia.pay.pay.model;

/**
 * Pay events on EventBus: kWeiXinPayReturn carries WeChat's BaseResp when WeChat Pay returns.
 */
public enum PayEventType {
    kWeiXinPayReturn
}
