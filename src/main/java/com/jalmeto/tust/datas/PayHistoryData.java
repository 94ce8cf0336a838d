/*
 * One mobile payment order as read by Gson. PayHistoryAdapter shows its name, date and amount and
 * turns its status into a result text.
 */
package com.jalmeto.tust.datas;

/**
 * One order of GetMyOrders (Gson; field names are the server's keys).
 */
public class PayHistoryData {

    /**
     * Field names are capitalised to match the JSON keys, since Gson maps keys to fields by name.
     */
    private String ID;
    private String Name;
    private String Amt;
    private String Date;
    /**
     * The code "0" means success to PayHistoryAdapter; any other value means failure.
     */
    private String Status;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAmt() {
        return Amt;
    }

    public void setAmt(String Amt) {
        this.Amt = Amt;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
