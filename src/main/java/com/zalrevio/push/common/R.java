package com.zalrevio.push.common;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f12005b;

        private string() {
        }
    }
}
