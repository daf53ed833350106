/*
 * A titled section whose cont list holds specialItem entries, each with an image and a link.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class specialInfo {

    public String title;
    public List<specialItem> cont;


    public class specialItem{

        public String imgs;
        public String link;
    }
}
