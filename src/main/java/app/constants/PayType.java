/*
 * Names the single recharge type, PAY_COCOS, as an enum constant.
 */
package app.constants;

/**
 * 充值类型
 */


public enum PayType {

     PAY_COCOS ;

}
