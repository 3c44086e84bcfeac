package app.constants;

/**
 *聊天类型
 */

public enum ImType {

    /**
     * Reordering constants changes ordinals that any stored values depend on.
     */
    IM_RONG, //融云
    IM_VIVO

}
