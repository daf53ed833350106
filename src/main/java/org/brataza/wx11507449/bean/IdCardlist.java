/*
 * An ID card record with id, user id, title, add time and two image strings.
 */
package org.brataza.wx11507449.bean;

public class IdCardlist {

    public String title;
    public String addtime;
    public String id;
    public String img1;
    public String img2;
    public String uid;
}
