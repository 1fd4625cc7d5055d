/*
 * Holds one purchase's amount, order id, user info and name as plain settable fields.
 */
package com.xiaomi.gamecenter.sdk.entry;

/* Stand-in for the Mi game-center SDK (sign-in and billing services are not rebuilt). */
public class MiBuyInfo {
    private int amount;
    private String cpUserInfo;
    private String cpOrderId;
    private String purchaseName;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getPurchaseName() {
        return purchaseName;
    }
}
