package com.jalmeto.tust.datas;

/**
 * One pay tool of GetPayToolsSimpleInfo: K is the label, V the payAcc value sent with a payment.
 */
public class PayType {

    /**
     * K and V must keep these exact names, because they are the JSON keys Gson fills.
     */
    private String K;
    private String V;

    public String getK() {
        return K;
    }

    public void setK(String K) {
        this.K = K;
    }

    public String getV() {
        return V;
    }

    public void setV(String V) {
        this.V = V;
    }
}
