package com.zalrevio.yunke.lib_common;

public final class R {
    private R() { }
}
