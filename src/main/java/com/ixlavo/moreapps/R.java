package com.ixlavo.moreapps;

public final class R {
    private R() {}

    public static final class attr {
        public static final int gif=0x7f03008f;
        public static final int gifViewStyle=0x7f030090;
        public static final int paused=0x7f0300c7;

        private attr() {}
    }
    public static final class drawable {
        public static final int bg_featured=0x7f070058;
        public static final int bg_featured_color_default=0x7f070059;
        public static final int bg_featured_color_pressed=0x7f07005a;
        public static final int bg_featured_color_selected=0x7f07005b;
        public static final int btn_close=0x7f070064;
        public static final int img_new_icon=0x7f0700b6;
        public static final int main_bg=0x7f0700b7;
        public static final int main_top=0x7f0700b8;
        public static final int rate_stars=0x7f0700c5;
        public static final int red_circle=0x7f0700c6;
        public static final int s_more=0x7f0700c7;
        public static final int s_more_pressed=0x7f0700c8;
        public static final int xmlmores=0x7f0700cb;

        private drawable() {}
    }
    public static final class id {
        public static final int a_tips=0x7f080013;
        public static final int btnClose=0x7f08005b;
        public static final int btnRecommend=0x7f08005c;
        public static final int btnRecommendTx=0x7f08005d;
        public static final int btn_RecommendImg=0x7f080061;
        public static final int git_circle_icon=0x7f08007f;
        public static final int git_new_icon=0x7f080080;
        public static final int gridview=0x7f080081;
        public static final int gvitemText=0x7f080084;
        public static final int img1=0x7f08008d;
        public static final int itemImagegv=0x7f080091;
        public static final int lytop=0x7f080099;
        public static final int lytop2=0x7f08009a;

        private id() {}
    }
    public static final class layout {
        public static final int grid_fram=0x7f0b002c;
        public static final int grid_item=0x7f0b002d;
        public static final int grid_red_circle=0x7f0b002e;

        private layout() {}
    }
    public static final class style {
        public static final int Widget_GifView=0x7f0f0165;

        private style() {}
    }
    public static final class styleable {
        public static final int[] CustomTheme={ 0x7f030090 };
        public static final int CustomTheme_gifViewStyle=0;
        public static final int[] GifView={ 0x7f03008f, 0x7f0300c7 };
        public static final int GifView_gif=0;
        public static final int GifView_paused=1;

        private styleable() {}
    }
}
