/*
 * Holds one record that TodayFragment builds from the server's JSON through Gson, as twenty-one
 * string fields with getters and setters. Gson fills the fields by their exact names, so the
 * capitalized spelling must match the JSON keys. A key absent from a record leaves its field null,
 * and a key with no matching field is ignored.
 */
package com.jalmeto.tust.datas;

public class CardSearchInfo {

    /**
     * Renaming any of these fields changes the JSON key Gson looks for and silently leaves that
     * field null.
     */
    private String Account;
    private String ConsumeType;
    /**
     * Dates and times stay as the text received; nothing here parses them.
     */
    private String JnDateTime;
    private String SysCode;
    private String SysName;

    private String UsedCardNum;
    /**
     * Amounts and balances stay as strings, so no number parsing happens when a record is read;
     * callers must parse them themselves.
     */
    private String TranAmt;
    private String CardBalance;
    private String LogicDate;
    private String FromJnNumber;
    private String EffectDate;


    private String MercAccount;
    private String MercName;
    private String PosCode;
    private String TranName;
    private String BankNo;

    private String Name;
    private String AccAmt;
    private String AccTypeName;
    private String OperCode;
    private String Sno;

    /**
     * Getters return null for any key the record lacked.
     */
    public String getAccount() {
        return Account;
    }

    /**
     * The assignment needs no this. because the lowercase parameter name differs from the
     * capitalized field; a parameter spelled like the field would shadow it, and the assignment
     * would then change nothing.
     */
    public void setAccount(String account) {
        Account = account;
    }

    public String getConsumeType() {
        return ConsumeType;
    }

    public void setConsumeType(String consumeType) {
        ConsumeType = consumeType;
    }

    public String getJnDateTime() {
        return JnDateTime;
    }

    public void setJnDateTime(String jnDateTime) {
        JnDateTime = jnDateTime;
    }

    public String getSysCode() {
        return SysCode;
    }

    public void setSysCode(String sysCode) {
        SysCode = sysCode;
    }

    public String getSysName() {
        return SysName;
    }

    public void setSysName(String sysName) {
        SysName = sysName;
    }

    public String getMercName() {
        return MercName;
    }

    public void setMercName(String mercName) {
        MercName = mercName;
    }

    public String getMercAccount() {
        return MercAccount;
    }

    public void setMercAccount(String mercAccount) {
        MercAccount = mercAccount;
    }

    public String getTranName() {
        return TranName;
    }

    public void setTranName(String tranName) {
        TranName = tranName;
    }

    public String getTranAmt() {
        return TranAmt;
    }

    public void setTranAmt(String tranAmt) {
        TranAmt = tranAmt;
    }

    public String getCardBalance() {
        return CardBalance;
    }

    public void setCardBalance(String cardBalance) {
        CardBalance = cardBalance;
    }


    public String getAccTypeName() {
        return AccTypeName;
    }

    public void setAccTypeName(String accTypeName) {
        AccTypeName = accTypeName;
    }

    public String getAccAmt() {
        return AccAmt;
    }

    public void setAccAmt(String accAmt) {
        AccAmt = accAmt;
    }

    public String getLogicDate() {
        return LogicDate;
    }

    public void setLogicDate(String logicDate) {
        LogicDate = logicDate;
    }

    public String getFromJnNumber() {
        return FromJnNumber;
    }

    public void setFromJnNumber(String fromJnNumber) {
        FromJnNumber = fromJnNumber;
    }

    public String getEffectDate() {
        return EffectDate;
    }

    public void setEffectDate(String effectDate) {
        EffectDate = effectDate;
    }

    public String getPosCode() {
        return PosCode;
    }

    public void setPosCode(String posCode) {
        PosCode = posCode;
    }

    public String getUsedCardNum() {
        return UsedCardNum;
    }

    public void setUsedCardNum(String usedCardNum) {
        UsedCardNum = usedCardNum;
    }

    public String getOperCode() {
        return OperCode;
    }

    public void setOperCode(String operCode) {
        OperCode = operCode;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSno() {
        return Sno;
    }

    public void setSno(String sno) {
        Sno = sno;
    }
}
