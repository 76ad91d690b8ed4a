/*
 * Holds one vendor request row with eight strings: id, site, vendor, inventory, quantity, unit,
 * date and status. WarehouseFragment builds it from JSON and binds it to a list row.
 */
package com.example.projectmanagerinventory.Model;

public class VendorRequestModel {
    String id,site_id,vendor,inventory,quantity,unit,date,status;

    /**
     * The argument order must match the call in WarehouseFragment.FetchData, which passes the JSON
     * "site_name" value as site_id.
     */
    public VendorRequestModel(String id, String site_id, String vendor, String inventory, String quantity, String unit, String date, String status) {
        this.id = id;
        this.site_id = site_id;
        this.vendor = vendor;
        this.inventory = inventory;
        this.quantity = quantity;
        this.unit = unit;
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

    public String getInventory() {
        return inventory;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
