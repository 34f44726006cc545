/*
 * Factory the banner adapter calls once for every page it instantiates.
 */
package com.valranix.master.view.convenientbanner;

/**
 * 为每一页创建一个Holder
 */
public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
