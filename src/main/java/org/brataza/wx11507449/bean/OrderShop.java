/*
 * One product line in an order. It is Serializable and holds only String and int fields.
 */
package org.brataza.wx11507449.bean;

import java.io.Serializable;

public class OrderShop implements Serializable {

    public String products_quantity;
    public String products_price;
    public String bigimage;
    public String store_id;
    public String product_number;
    public String p_no;
    public String products_id;
    public String model;
    /**
     * Starts at 1, while every other field here starts null.
     */
    public int is_content = 1;
    public String products_name;
}
