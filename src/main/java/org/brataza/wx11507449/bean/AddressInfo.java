/*
 * Holds one shipping address as String fields. It is Serializable and every field is a String, so
 * a whole instance can go through Java serialization.
 */
package org.brataza.wx11507449.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable{
    public String add_id;
    public String telphone;
    public String address;
    public String real_name;
    public String provinceid;
    public String city;
    public String county;
    public String is_default;
    public String provinceid_name;
    public String city_name;
    public String county_name;
    public String body_card_number;
}
