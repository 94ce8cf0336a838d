/*
 * Holds thirteen string fields for an account record, with a getter and setter for each and a
 * toString that lists them all.
 */
package com.jalmeto.tust.datas;

public class EaccInfo {

    /**
     * No constructor fills these, so each is null until set.
     */
    private String account;
    private String name;
    /**
     * The amount is a string; nothing here parses it, so callers must handle empty or non-numeric
     * text.
     */
    private String accamt;
    private String acctype;
    private String createdatetime;
    /**
     * The Is fields hold flags as strings rather than booleans, so a caller must compare their
     * text. The capitalized names are used exactly as spelled, IsBanlace included.
     */
    private String IsLock;
    private String IsBanlace;
    private String IsGood;
    private String IsSpecial;
    private String IsCardMoney;
    private String IsDisable;
    /**
     * The two flag fields are strings as well, and the underscores are kept in both the field and
     * the accessor names.
     */
    private String accinfo_flag;
    private String acctype_flag;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccamt() {
        return accamt;
    }

    public void setAccamt(String accamt) {
        this.accamt = accamt;
    }

    public String getAcctype() {
        return acctype;
    }

    public void setAcctype(String acctype) {
        this.acctype = acctype;
    }

    public String getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(String createdatetime) {
        this.createdatetime = createdatetime;
    }

    public String getIsLock() {
        return IsLock;
    }

    /**
     * Here the parameter shares the field's name, so this. is required; without it the parameter
     * would be assigned to itself and the field left unchanged.
     */
    public void setIsLock(String IsLock) {
        this.IsLock = IsLock;
    }

    public String getIsBanlace() {
        return IsBanlace;
    }

    public void setIsBanlace(String IsBanlace) {
        this.IsBanlace = IsBanlace;
    }

    public String getIsGood() {
        return IsGood;
    }

    public void setIsGood(String IsGood) {
        this.IsGood = IsGood;
    }

    public String getIsSpecial() {
        return IsSpecial;
    }

    public void setIsSpecial(String IsSpecial) {
        this.IsSpecial = IsSpecial;
    }

    public String getIsCardMoney() {
        return IsCardMoney;
    }

    public void setIsCardMoney(String IsCardMoney) {
        this.IsCardMoney = IsCardMoney;
    }

    public String getIsDisable() {
        return IsDisable;
    }

    public void setIsDisable(String IsDisable) {
        this.IsDisable = IsDisable;
    }

    public String getAccinfo_flag() {
        return accinfo_flag;
    }

    public void setAccinfo_flag(String accinfo_flag) {
        this.accinfo_flag = accinfo_flag;
    }

    public String getAcctype_flag() {
        return acctype_flag;
    }

    public void setAcctype_flag(String acctype_flag) {
        this.acctype_flag = acctype_flag;
    }

    /**
     * Fields appear in declaration order, each in single quotes, so an unset one shows as 'null'.
     * The list is written by hand and must be extended for any new field.
     */
    @Override
    public String toString() {
        return "EaccInfo{" +
                "account='" + account + '\'' +
                ", name='" + name + '\'' +
                ", accamt='" + accamt + '\'' +
                ", acctype='" + acctype + '\'' +
                ", createdatetime='" + createdatetime + '\'' +
                ", IsLock='" + IsLock + '\'' +
                ", IsBanlace='" + IsBanlace + '\'' +
                ", IsGood='" + IsGood + '\'' +
                ", IsSpecial='" + IsSpecial + '\'' +
                ", IsCardMoney='" + IsCardMoney + '\'' +
                ", IsDisable='" + IsDisable + '\'' +
                ", accinfo_flag='" + accinfo_flag + '\'' +
                ", acctype_flag='" + acctype_flag + '\'' +
                '}';
    }
}
