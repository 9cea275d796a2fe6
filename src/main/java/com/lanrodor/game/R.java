package com.lanrodor.game;

/**
 * 添加一个R文件，用于处理引用webviewbrowser资源
 */
public final class R {
    private R() {};

    public static final class layout {
        private layout() {};
        public static final int u3dgame_webview = 2131296322;
    }

    public static final class id {
        private id() {};
        public static final int back = 2131165215;
        public static final int playout = 2131165352;
        public static final int refresh = 2131165358;
        public static final int r_toolbar = 2131165356;
        public static final int close = 2131165257;
        public static final int webView = 2131165420;
        public static final int forward = 2131165294;
        public static final int toolbar = 2131165410;
        public static final int webview_framelayout = 2131165423;
        public static final int toolbar_holder = 2131165411;
    }

    public static final class drawable {
        private drawable() {};
        public static final int toolbar_bg = 2131099815;
        public static final int toolbar_back_bkg = 2131099814;
        public static final int refresh = 2131099795;
        public static final int right = 2131099796;
        public static final int left = 2131099758;
        public static final int bg_light = 2131099733;
        public static final int app_icon = 2131099732;
        public static final int close = 2131099735;
    }

    public static final class dimen {
        private dimen() {};
        public static final int toolbar_height = 2131034221;
    }
}
