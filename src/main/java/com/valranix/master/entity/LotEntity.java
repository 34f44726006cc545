/*
 * Serializable holder pairing a total, kept as a string, with a yuanfen list of LotsEntity
 * records. The getters return the stored references, and either may be null until set.
 */
package com.valranix.master.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LotEntity implements Serializable{

    String total;
    ArrayList<LotsEntity> yuanfen;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<LotsEntity> getYuanfen() {
        return yuanfen;
    }

    public void setYuanfen(ArrayList<LotsEntity> yuanfen) {
        this.yuanfen = yuanfen;
    }

    @Override
    public String toString() {
        return "LotEntity{" +
                "total='" + total + '\'' +
                ", yuanfen=" + yuanfen +
                '}';
    }
}
