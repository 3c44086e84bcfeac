package com.renrafen.lib.update;

public final class R {

    public static final class anim {
        public static final int recover_activity_enter_anim = 2130772020;
        public static final int recover_activity_exit_anim = 2130772021;
    }

    public static final class drawable {
        public static final int _ic_recorver_notifacation_icon = 2131230734;
        public static final int recovery_action_bg = 2131232027;
    }

    public static final class id {
        public static final int btn_recovery_action = 2131362028;
        public static final int recover_img = 2131362961;
        public static final int tv_recovery_content = 2131363636;
        public static final int tv_recovery_title = 2131363637;
    }

    public static final class layout {
        public static final int activity_recover = 2131558510;
    }

    public static final class string {
        public static final int app_name = 2131886314;
        public static final int recovery_title = 2131887557;
    }
}
