package com.zalrevio.push.jiguang;

public final class R {
    private R() {
    }
}
