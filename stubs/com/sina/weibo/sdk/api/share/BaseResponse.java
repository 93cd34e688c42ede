// Stand-in for the Sina Weibo SDK, not served by any registry: the answer of the Weibo app to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
