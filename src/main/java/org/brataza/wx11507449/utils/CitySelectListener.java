/*
 * Receives the ids and names of the chosen province, city and district together.
 */
package org.brataza.wx11507449.utils;

/**
 * 省市区选择回调
 */
public interface CitySelectListener {
    void select(String province_id, String city_id, String district_id, String province, String city, String district);
}
