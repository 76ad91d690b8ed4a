/*
 * Holds one payment request with its request id, site id, vendor, amount and status as strings
 * from the constructor.
 */
package com.example.projectmanagerinventory.Model;

public class Payment_model {
    String req_id,site_id,vendor,amount,status;

    public Payment_model(String req_id, String site_id, String vendor, String amount, String status) {
        this.req_id = req_id;
        this.site_id = site_id;
        this.vendor = vendor;
        // The amount stays text, so sums need parsing first.
        this.amount = amount;
        this.status = status;
    }

    public String getReq_id() {
        return req_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getVendor() {
        return vendor;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
