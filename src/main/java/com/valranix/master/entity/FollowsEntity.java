/*
 * Serializable holder for a response code, kept as a string, and a list of LotsEntity entries. The
 * list is reached through getFollow and setFollow, although the field is named follows.
 */
package com.valranix.master.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowsEntity implements Serializable{
    private String code;
    private ArrayList<LotsEntity> follows;

    @Override
    public String toString() {
        return "FollowsEntity{" +
                "code='" + code + '\'' +
                ", follow=" + follows +
                '}';
    }

    /**
     * Returns the stored list itself, which is null until set, so callers share and see any
     * changes to it.
     */
    public ArrayList<LotsEntity> getFollow() {
        return follows;
    }

    public void setFollow(ArrayList<LotsEntity> follow) {
        this.follows = follow;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
