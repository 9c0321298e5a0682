package com.zalrevio.yunke.lib_ykbase;

public final class R {
    private R() {
    }
    public static final class string{
        public static int yk_keep_running=2131886509;

        private string() {
        }
    }
}
