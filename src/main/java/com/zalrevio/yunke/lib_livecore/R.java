package com.zalrevio.yunke.lib_livecore;

public final class R {
    private R() { }

    public static final class layout {
        private layout() { }

        public static int activity_testpushconfig = 2131558436;
    }

    public static final class id {
        private id() { }

        public static int CAPTURE_FPS_ET = 2131361795;
        public static int CAPTURE_MIN_BITRATE_ET = 2131361796;
        public static int DEFAULT_BITRATE_ET = 2131361798;
        public static int mix_BITRATE_ET = 2131362225;
    }

    public static final class xml {
        private xml() { }

        public static int file_paths_public = 2132082688;
    }
}
