/*
 * Holds six string fields for a merchant entry, each with a getter and setter. The capitalized
 * names, ID included, are kept as spelled; each value is returned as stored and is null until set.
 */
package com.jalmeto.tust.datas;

public class MerchantData {

    private String ID;
    private String Name;
    private String MerAcc;
    private String Pos;
    private String Logo;
    private String Info;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * Parameters share the field names, so this. is what keeps each setter from assigning a
     * parameter to itself.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMerAcc() {
        return MerAcc;
    }

    public void setMerAcc(String MerAcc) {
        this.MerAcc = MerAcc;
    }

    public String getPos() {
        return Pos;
    }

    public void setPos(String Pos) {
        this.Pos = Pos;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }
}
