package com.dorravel.oapp;

public final class R {
    public static final class color {
        public static final int black = 2131099705;

        public static final int purple_200 = 2131100250;

        public static final int purple_500 = 2131100251;

        public static final int purple_700 = 2131100252;

        public static final int teal_200 = 2131100266;

        public static final int teal_700 = 2131100267;

        public static final int white = 2131100273;

        private color() {
        }
    }

    public static final class drawable {
        public static final int howtoactivate = 2131230955;

        public static final int howtoactivate2 = 2131230956;

        public static final int ic_baseline_arrow_back_24 = 2131230957;

        public static final int ic_baseline_new_releases_24 = 2131230958;

        public static final int ic_baseline_share_24 = 2131230959;

        public static final int ic_launcher_background = 2131230962;

        public static final int ic_launcher_foreground = 2131230963;

        public static final int picturefour = 2131231012;

        public static final int pictureone = 2131231013;

        public static final int picturethree = 2131231014;

        public static final int picturetwo = 2131231015;

        private drawable() {
        }
    }

    public static final class id {
        public static final int asdaiwrbtdg8f = 2131361924;

        public static final int buttondescriprionnn = 2131361947;

        public static final int buttonhowtoactivatethismod = 2131361948;

        public static final int constraintToolbar = 2131361979;

        public static final int cvvve44457 = 2131361993;

        public static final int dhsgf83id3 = 2131362007;

        public static final int dsfy544545y = 2131362027;

        public static final int fet8wgyfebdsfdsf = 2131362051;

        public static final int fwf5y5u69 = 2131362071;

        public static final int ijbufue = 2131362094;

        public static final int imageviewarrowback = 2131362098;

        public static final int imageviewshare = 2131362099;

        public static final int isd87dud = 2131362108;

        public static final int ivShare = 2131362115;

        public static final int oneclockobtain = 2131362225;

        public static final int oneclockobtain1 = 2131362226;

        public static final int oneclockobtain2 = 2131362227;

        public static final int oneclockobtain3 = 2131362228;

        public static final int oneclockobtain4 = 2131362229;

        public static final int openinstall1 = 2131362230;

        public static final int openinstall2 = 2131362231;

        public static final int openinstall3 = 2131362232;

        public static final int openinstall4 = 2131362233;

        public static final int openinstall5 = 2131362234;

        public static final int progressloadingscreeeen = 2131362255;

        public static final int screenone = 2131362275;

        public static final int screentwo = 2131362276;

        public static final int sidg388ysyds = 2131362303;

        public static final int sidg388ysydsAlert = 2131362304;

        public static final int ssssdd = 2131362326;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_fragment = 2131558428;

        public static final int activity_fragment2 = 2131558429;

        public static final int activity_fragmenttivity = 2131558430;

        public static final int fragment_alert = 2131558459;

        public static final int fragment_alert_done = 2131558460;

        public static final int fragment_alert_done_ins = 2131558461;

        public static final int fragment_principal = 2131558462;

        public static final int fragment_principal_sp = 2131558463;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;

        public static final int ic_launcher_foreground = 2131689473;

        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int mystring1 = 2131886251;

        public static final int mystring2 = 2131886252;

        public static final int mystring4 = 2131886253;

        public static final int mystring5 = 2131886254;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_DorraVel = 2131952256;

        private style() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132082688;

        private xml() {
        }
    }

    private R() {
    }
}
