/*
 * Pairs a banner string with a list of ChooseGroup entries.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class Choose {

    public String banner;
    public List<ChooseGroup> data;

}
