/*
 * Holds one inventory item's id, name and unit id as strings.
 */
package com.example.projectmanagerinventory.Model;

public class InventoryModel {
    String in_id,in_name,unit_id;

    public InventoryModel(String in_id, String in_name, String unit_id) {
        this.in_id = in_id;
        this.in_name = in_name;
        this.unit_id = unit_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getIn_id() {
        return in_id;
    }

    public String getIn_name() {
        return in_name;
    }
    /**
     * Returns only the name, so views that render items through toString, such as an ArrayAdapter,
     * show the name instead of the ids.
     */
    @Override
    public String toString(){
        return in_name;
    }
}
