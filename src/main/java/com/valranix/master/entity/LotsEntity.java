/*
 * Read-only holder for one user in a list. All profile and follow-state values are kept as strings
 * and have getters only. Because it is Serializable, it can be put into an Intent or Bundle as is.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 缘分/关注列表里的一个用户，FollowsEntity和LotEntity的元素。
 */
public class LotsEntity implements Serializable {

    String ID;
    String user_nicename;
    String pic; // 头像地址
    String sex;
    String birthday;
    String xingzuo; // 星座
    /**
     * Compare this field as text, for example against "1"; it is not a boolean.
     */
    String is_follow; // "1"为已关注

    public String getID() {
        return ID;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public String getPic() {
        return pic;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public String getIs_follow() {
        return is_follow;
    }
}
