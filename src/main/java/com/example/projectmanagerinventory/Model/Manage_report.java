/*
 * Holds one report row with id, site id, vendor, step, length, remarks, date and status, all as
 * strings set by the constructor and read through getters.
 */
package com.example.projectmanagerinventory.Model;

public class Manage_report {

    /**
     * Step and length are stored as text, so numeric comparison or totals need parsing first.
     */
    String id,site_id,vendor,step,length,remarks,date,status;

    public Manage_report(String id, String site_id, String vendor, String step, String length, String remarks, String date, String status) {
        this.id = id;
        this.site_id = site_id;
        this.vendor = vendor;
        this.step = step;
        this.length = length;
        this.remarks = remarks;
        this.date = date;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getVendor() {
        return vendor;
    }

    public String getStep() {
        return step;
    }

    public String getLength() {
        return length;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
