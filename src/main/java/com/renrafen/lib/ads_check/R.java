package com.renrafen.lib.ads_check;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f1200ea;
    }
}
