/*
 * Holds seventeen string fields describing a card and its owner, each read and written through its
 * own getter and setter, with a toString that lists them all.
 */
package com.jalmeto.tust.datas;

public class CardInfo {

    /**
     * No constructor sets these, so each stays null until its setter is called.
     */
    private String name;
    private String sno;
    private String cardno;
    private String bankno;
    /**
     * Balances are kept as text: nothing here parses, checks or formats them, so a caller doing
     * arithmetic must parse them and handle empty or malformed values itself.
     */
    private String bankbalance;
    private String cardbalance;
    private String tmpbalance;
    private String pretmpbalance;
    /**
     * The show fields are independent of bankbalance, bankno and cardno; nothing here derives one
     * from the other, so each must be set on its own.
     */
    private String showbankbalance;
    private String showbankno;
    private String showcardno;
    private String showusertype;
    private String standingname;
    private String deptname;
    /**
     * state, cardstatus and frozen are plain strings, not booleans or enums, so any test on them
     * is a string comparison made by the caller.
     */
    private String state;
    private String cardstatus;
    private String frozen;

    /**
     * Getters return the stored reference as is, including null for a field that was never set.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getBankbalance() {
        return bankbalance;
    }

    public void setBankbalance(String bankbalance) {
        this.bankbalance = bankbalance;
    }

    public String getCardbalance() {
        return cardbalance;
    }

    public void setCardbalance(String cardbalance) {
        this.cardbalance = cardbalance;
    }

    public String getTmpbalance() {
        return tmpbalance;
    }

    public void setTmpbalance(String tmpbalance) {
        this.tmpbalance = tmpbalance;
    }

    public String getPretmpbalance() {
        return pretmpbalance;
    }

    public void setPretmpbalance(String pretmpbalance) {
        this.pretmpbalance = pretmpbalance;
    }

    public String getShowbankbalance() {
        return showbankbalance;
    }

    public void setShowbankbalance(String showbankbalance) {
        this.showbankbalance = showbankbalance;
    }

    public String getShowbankno() {
        return showbankno;
    }

    public void setShowbankno(String showbankno) {
        this.showbankno = showbankno;
    }

    public String getShowcardno() {
        return showcardno;
    }

    public void setShowcardno(String showcardno) {
        this.showcardno = showcardno;
    }

    public String getShowusertype() {
        return showusertype;
    }

    public void setShowusertype(String showusertype) {
        this.showusertype = showusertype;
    }

    public String getStandingname() {
        return standingname;
    }

    public void setStandingname(String standingname) {
        this.standingname = standingname;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCardstatus() {
        return cardstatus;
    }

    public void setCardstatus(String cardstatus) {
        this.cardstatus = cardstatus;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    /**
     * Lists every field in declaration order, each in single quotes, so an unset field appears as
     * 'null'. The list is written out by hand, so a new field needs its own line here.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "name='" + name + '\'' +
                ", sno='" + sno + '\'' +
                ", cardno='" + cardno + '\'' +
                ", bankno='" + bankno + '\'' +
                ", bankbalance='" + bankbalance + '\'' +
                ", cardbalance='" + cardbalance + '\'' +
                ", tmpbalance='" + tmpbalance + '\'' +
                ", pretmpbalance='" + pretmpbalance + '\'' +
                ", showbankbalance='" + showbankbalance + '\'' +
                ", showbankno='" + showbankno + '\'' +
                ", showcardno='" + showcardno + '\'' +
                ", showusertype='" + showusertype + '\'' +
                ", standingname='" + standingname + '\'' +
                ", deptname='" + deptname + '\'' +
                ", state='" + state + '\'' +
                ", cardstatus='" + cardstatus + '\'' +
                ", frozen='" + frozen + '\'' +
                '}';
    }
}
