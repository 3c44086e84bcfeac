/*
 * Lists the two advertising sources that an ad setting can name.
 */
package app.constants;

/**
 * 广告类型
 */

public enum AdType {

    AD_CHANCE,
    AD_GOOGLE ;

}
