/*
 * Getter-only holder of the email, phone and working-hours strings. Each stays null until set,
 * since no setter or constructor assigns them.
 */
package com.cocos.vs.core.bean;

/**
 * A game's customer-service contact (server's api/customerServiceContact).
 */
public class CustomerServiceContactBean {

    private String email;
    private String phone;
    private String workTime;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWorkTime() {
        return workTime;
    }
}
