/*
 * Mutable row description for a navigation drawer, built through one full constructor that the
 * shorter ones delegate to.
 */
package com.calleto.helpmelib.objects;

/**
 * The class which helps you to build an item for the navigation drawer
 */
public class NavDrawerItem {

    /**
     * Public fields, read and written directly with no accessors.
     */
    public int title;
    public int iconRes;
    public boolean isHeader;
    public int counter;
    public boolean isBanner;


    public NavDrawerItem(int title, int iconRes,boolean isHeader, int counter,boolean isBanner) {
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = isHeader;
        this.isBanner= isBanner;
        this.counter = counter;
    }


    public NavDrawerItem(int title, int iconRes, int counter) {
        this(title,iconRes,false,counter,false);
    }

    public NavDrawerItem(int title, int iconRes) {
        this(title,iconRes,false,0,false);
    }

    /**
     * Copies the flag into both isHeader and isBanner, so an item made here is a banner whenever
     * it is a header; title, icon and counter are 0.
     */
    public NavDrawerItem(boolean isHeader) {
        this(0,0,isHeader,0,isHeader);
    }

    public NavDrawerItem(int title, int iconRes, boolean isHeader) {
        this(title,iconRes,isHeader,0,false);
    }
}
