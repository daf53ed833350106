/*
 * User profile data: nickname, sex, picture, level, points and counts, with sign and isband as
 * ints that default to 0, plus count and imgs string lists.
 */
package org.brataza.wx11507449.bean;

import java.util.List;

public class UserInfo {

    public int sign;
    public String jjcount;
    public String sccount;
    public String sex;
    public int isband;
    public String browse;
    public String nickname;
    public String point;
    public String pic;
    public String level;
    public List<String> count;
    public List<String> imgs;

}
