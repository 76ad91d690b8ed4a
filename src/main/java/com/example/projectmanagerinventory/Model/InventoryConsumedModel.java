/*
 * Holds one inventory-consumption record, with its id, site name, inventory, quantity and date,
 * all as strings set by the constructor with no setters.
 */
package com.example.projectmanagerinventory.Model;

public class InventoryConsumedModel {
    /**
     * Quantity and date are kept as text, so any arithmetic or sorting needs parsing first.
     */
    String id,site_name,inventory,quantity,date;

    public InventoryConsumedModel(String id, String site_name, String inventory, String quantity, String date) {
        this.id = id;
        this.site_name = site_name;
        this.inventory = inventory;
        this.quantity = quantity;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getInventory() {
        return inventory;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDate() {
        return date;
    }
}
