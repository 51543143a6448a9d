/*
 * Plain Serializable bean for one withdrawal: the bank's name, the card number and the cashed
 * amount, all kept as text.
 */
package cn.weldetro.model;

import java.io.Serializable;

/**
 * The bank card a withdrawal went to and its amount.
 */
public class BankInfo implements Serializable {
    private String bankName;
    private String cardno;
    /**
     * A String, so it is not checked or parsed as a number here.
     */
    private String cashAmount;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }
}
