package app.constants;

/**
 * 数据分析类型
 */

public enum DataType {

    /**
     * The trailing comma after the last constant is legal Java.
     */
    TALKING_DATA,//数据分析
    UMENG_DATA, //友盟统计
    REYUN_DATA, //热云

}
