/*
 * A three-level region tree: CityInfo holds CityChild entries, each holding City entries, and
 * every level carries an id and a name.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class CityInfo {

    public String id;
    public String name;
    public List<CityChild> data;

    public class CityChild {

        public String id;
        public String name;
        public List<City> data;
    }

    public class City{
        public String id;
        public String name;
    }
}
