package com.obvalia.pay.pay.helper

import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat Pay's return: success goes on to the status check, a cancel or an error to [onError]
 * with its text.
 */
class WeChatPayResult {
    companion object {
        fun handle(resp: BaseResp?, onSuccess: () -> Unit, onError: (String) -> Unit) {
            when (resp?.errCode) {
                BaseResp.ErrCode.ERR_OK -> onSuccess()
                BaseResp.ErrCode.ERR_USER_CANCEL -> onError("cancelled")
                else -> onError(resp?.errStr ?: "WeChat Pay error ${resp?.errCode}")
            }
        }
    }
}
