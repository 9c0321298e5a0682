package com.zalrevio.push.common;

/**
 * 推送渠道; the names are the keys of the token and error maps handed to JS.
 */
public enum PushChannel {
    unknown,
    jiguang,
    huawei
}
