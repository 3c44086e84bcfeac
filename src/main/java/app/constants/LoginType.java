package app.constants;

/**
 *登录类型
 */

public enum LoginType {

    /**
     * Three login sources: VIVO, the app's own, and the host app.
     */
    LOGIN_VIVO,
    LOGIN_COCOS,//自己的登录
    LOGIN_HOST //宿主app登录

}
