package com.renrafen.lib.applive;

public final class R {

    public static final class array {
        public static final int self_package = 2130903060;
    }

    public static final class drawable {
        public static final int push_icon = 2131232016;
    }

    public static final class raw {
        public static final int no_kill = 2131820553;
    }

    public static final class string {
        public static final int account_type = 2131886215;
        public static final int content_authority = 2131886556;
        public static final int live_lib_name = 2131887110;
    }

    public static final class style {
        public static final int OnePixelActivity = 2131951895;
    }
}
