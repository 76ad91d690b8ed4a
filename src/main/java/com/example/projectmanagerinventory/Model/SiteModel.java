/*
 * Holds one site's id and name as strings.
 */
package com.example.projectmanagerinventory.Model;

public class SiteModel {
    String site_id,site_name;

    public SiteModel(String site_id, String site_name) {
        this.site_id = site_id;
        this.site_name = site_name;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }
    /**
     * Returns the name, so views that display items through toString show the name, not the id.
     */
    @Override
    public String toString(){
        return site_name;
    }
}
