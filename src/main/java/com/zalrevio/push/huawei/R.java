package com.zalrevio.push.huawei;

public final class R {
    private R() {
    }
}
