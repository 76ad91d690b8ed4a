/*
 * Holds one return entry: the inventory, its quantity and its status, all as strings set by the
 * constructor.
 */
package com.example.projectmanagerinventory.Model;

public class ReturnModel {
    String inventory,quantity,status;

    public ReturnModel(String inventory, String quantity, String status) {
        this.inventory = inventory;
        this.quantity = quantity;
        this.status = status;
    }

    public String getInventory() {
        return inventory;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }
}
