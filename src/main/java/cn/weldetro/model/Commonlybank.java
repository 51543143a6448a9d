/*
 * Plain Serializable bean for a saved withdrawal card: a bank code and a bank name, the card
 * number and the account holder's name, each set and read as text.
 */
package cn.weldetro.model;

import java.io.Serializable;

/**
 * A bank card the user withdraws to.
 */
public class Commonlybank implements Serializable {
    private String bankcode;
    private String bankname;
    private String cardno;
    /**
     * The account holder's name as the server gives it.
     */
    private String acctname;

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getAcctname() {
        return acctname;
    }

    public void setAcctname(String acctname) {
        this.acctname = acctname;
    }
}
