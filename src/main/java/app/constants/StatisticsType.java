/*
 * Names the one statistics type, STATISTICS_COCOS, as an enum constant.
 */
package app.constants;

/**
 *数据统计类型
 */
public enum StatisticsType {

    STATISTICS_COCOS ;

}
