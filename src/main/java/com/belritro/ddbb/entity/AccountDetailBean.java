package com.belritro.ddbb.entity;

/**
 * One ledger row of the balance: type "1" is income, any other a withdrawal.
 */
public class AccountDetailBean {
    private String money;
    private String time;
    private String type;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
