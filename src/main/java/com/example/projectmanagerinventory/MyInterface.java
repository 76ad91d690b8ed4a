/*
 * Declares the Retrofit endpoints the app calls; each returns the raw response body as a String
 * that the caller parses as JSON itself. Most are form-encoded POSTs whose @Field names are the
 * keys the server reads; two take no arguments and use GET. A caller creates the implementation
 * from ApiClient's Retrofit instance and runs calls asynchronously with enqueue, as EditReport
 * does for its site, process type, vendor, report load and update requests.
 */
package com.example.projectmanagerinventory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MyInterface {
    @FormUrlEncoded
    @POST("login.php")
    Call<String> login(@Field("email") String email, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("fetch_site.php")
    Call<String> fetch_site(@Field("user_id") String id);

    @FormUrlEncoded
    @POST("fetch_close_site.php")
    Call<String> fetch_close_site(@Field("site_id") String site_id);

    @FormUrlEncoded
    @POST("insert_daily_report.php")
    Call<String> insert_daily_report(@Field("site_id") String site_id, @Field("user_id") String user_id,
                                     @Field("process_id") String process_id, @Field("vendor_id") String vendor_id,
                                     @Field("remark") String remark, @Field("length") String length);

    @FormUrlEncoded
    @POST("fetch_process_vendor.php")
    Call<String> fetch_process_vendor(@Field("site_id") String user_id,@Field("process_id") String process_id);

    @FormUrlEncoded
    @POST("fetch_dashboard.php")
    Call<String> fetch_dashboard(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_stock.php")
    Call<String> fetch_stock(@Field("site_id") String user_id);

    /**
     * EditReport posts the chosen site's id and reads back an array of objects with id and
     * process_type.
     */
    @FormUrlEncoded
    @POST("fetch_process_type.php")
    Call<String> fetch_process_type(@Field("site_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_manage_report.php")
    Call<String> fetch_manage_report(@Field("user_id") String user_id);

    /**
     * Returns the stored report as an array; EditReport reads names, ids, remarks and length from
     * its first object.
     */
    @FormUrlEncoded
    @POST("edit_report_data_fetch.php")
    Call<String> edit_report_data_fetch(@Field("id") String user_id);

    /**
     * Takes the same fields as insert_daily_report plus id, which EditReport fills with the report
     * id from its intent.
     */
    @FormUrlEncoded
    @POST("update_daily_report.php")
    Call<String> update_daily_report(@Field("site_id") String site_id, @Field("user_id") String user_id,
                                     @Field("process_id") String process_id, @Field("vendor_id") String vendor_id,
                                     @Field("remark") String remark, @Field("length") String length,@Field("id") String id);

    @FormUrlEncoded
    @POST("fetchSiteVendor.php")
    Call<String> fetchSiteVendor(@Field("site_id") String user_id);

    @FormUrlEncoded
    @POST("Return_inventory.php")
    Call<String> fetch_return_inventory(@Field("site_id") String user_id,@Field("vendor_id") String vendor_id);

    @GET("fetch_inventory.php")
    Call<String> fetch_inventory();

    @GET("fetch_vendor.php")
    Call<String> fetch_vendor();

    @FormUrlEncoded
    @POST("fetch_unit.php")
    Call<String> fetchUnit(@Field("id") String id);

    @FormUrlEncoded
    @POST("fetch_inv.php")
    Call<String> fetch_inv(@Field("site_id") String id);

    @FormUrlEncoded
    @POST("request_inventory.php")
    Call<String> request_inventory(@Field("user_id") String id,@Field("site_id") String site_id,
                                   @Field("inventory") String inventory,@Field("unit_id") String unit_id,
                                   @Field("quantity") String quantity,@Field("vendor_id") String vendor_id);

    @FormUrlEncoded
    @POST("payment_history.php")
    Call<String> fetch_payment_history(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_close_history.php")
    Call<String> fetch_close_history(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_site_inventory.php")
    Call<String> fetch_site_inventory(@Field("site_id") String site_id);

    @FormUrlEncoded
    @POST("profile_fetch.php")
    Call<String> profile_fetch(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("profile_update.php")
    Call<String> profile_update(@Field("user_id") String user_id,@Field("name") String name,
                                @Field("address") String address,@Field("image") String image,
                                @Field("image_name") String image_name);

    /**
     * Field keys are case-sensitive, so this call sends Vendor_id with a capital V, unlike the
     * vendor_id key used by other calls.
     */
    @FormUrlEncoded
    @POST("insert_close_side.php")
    Call<String> insert_side(@Field("site_id") String site_id, @Field("user_id") String user_id,
                             @Field("date") String date, @Field("remark") String remark,
                             @Field("img_text") String img_text,@Field("image") String image,
                             @Field("inv_id") String inv_id,@Field("quantity") String quantity,
                             @Field("wastage_quantity") String wastage_quantity,
                             @Field("Vendor_id") String Vendor_id);

    /**
     * Three status updates share one shape, an id and a status string, and each posts to its own
     * script.
     */
    @FormUrlEncoded
    @POST("update_status.php")
    Call<String> update_status(@Field("id") String id, @Field("status") String status);

    @FormUrlEncoded
    @POST("update_vendor_status.php")
    Call<String> update_vendor_status(@Field("id") String id, @Field("status") String status);

    @FormUrlEncoded
    @POST("update_warehouse_status.php")
    Call<String> update_warehouse_status(@Field("id") String id, @Field("status") String status);

    @FormUrlEncoded
    @POST("update_inventory.php")
    Call<String> update_inventory(@Field("id") String id, @Field("quantity") String quantity);


    @FormUrlEncoded
    @POST("fetch_manage_inventory.php")
    Call<String> fetch_manage_inventory(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_warehouse_request.php")
    Call<String> fetch_warehouse_request(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_vendor_request.php")
    Call<String> fetch_vendor_request(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("fetch_manage_inventory_with_date.php")
    Call<String> fetch_manage_inventory_with_date(@Field("user_id") String user_id,
                                                  @Field("date") String date);

    /**
     * The parameter named date is sent under the key amount; only the key reaches the server.
     */
    @FormUrlEncoded
    @POST("insert_inventory_consumed.php")
    Call<String> insert_inventory(@Field("site_id") String site_id, @Field("in_id") String in_id,
                             @Field("user_id") String user_id, @Field("amount") String date,
                                  @Field("vendor_id") String vendor_id);

}
