/*
 * Holds the search keywords as a single list of strings.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class SearchKeywordInfo {
    public List<String> keyword;
}
