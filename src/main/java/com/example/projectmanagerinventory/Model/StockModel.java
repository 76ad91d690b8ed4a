/*
 * Holds one stock line, made up of a site name, an inventory and its stock figure, all as strings.
 */
package com.example.projectmanagerinventory.Model;

public class StockModel {
    String site_name,inventory,stock;

    public StockModel(String site_name, String inventory, String stock) {
        this.site_name = site_name;
        this.inventory = inventory;
        this.stock = stock;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getInventory() {
        return inventory;
    }

    public String getStock() {
        return stock;
    }
}
