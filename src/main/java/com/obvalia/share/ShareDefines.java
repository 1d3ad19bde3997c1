package com.obvalia.share;

/**
 * The places a share can go; kAll lets the user choose.
 */
public class ShareDefines {
    public enum ShareChannel {
        kAll, kWeiXin, kWeiXinCircle, kSina, kQQ, kQzone, kRendaVel, kCopyLink
    }
}
