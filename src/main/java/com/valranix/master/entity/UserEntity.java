/*
 * Read-only holder for the user's profile strings. The field names must match the server's keys,
 * because the fields are filled by name. Note that address holds the region and birth holds the
 * detailed street address, not a birth date.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 用户资料，Gson按服务器的键填入，以"user_entity"放进Intent。
 */
public class UserEntity implements Serializable {

    String user_login; // 手机号
    String user_name; // 昵称
    String sex;
    String birthday; // 如 1990-3-7
    String address; // 所在地区
    String birth; // 详细地址
    String pic; // 头像地址

    public String getUser_login() {
        return user_login;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getBirth() {
        return birth;
    }

    public String getPic() {
        return pic;
    }
}
