/*
 * A category with an image, id and name, plus a list of child categories that hold only a name and
 * an id.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class ClassifyInfo {

    public String wap_img;
    public String id;
    public String name;
    public List<Child> childlist;
    public class Child{
            public String name;
            public String id;

    }
}
