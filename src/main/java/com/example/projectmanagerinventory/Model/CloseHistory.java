/*
 * Holds one closing-history entry, a site name, date and remark, all strings set by the
 * constructor and read through getters.
 */
package com.example.projectmanagerinventory.Model;

public class CloseHistory {
    String site_name,date,remark;

    public CloseHistory(String site_name, String date, String remark) {
        this.site_name = site_name;
        this.date = date;
        this.remark = remark;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getDate() {
        return date;
    }

    public String getRemark() {
        return remark;
    }
}
