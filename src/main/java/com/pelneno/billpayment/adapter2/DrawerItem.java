/*
 * Describes one drawer entry with a title, an icon resource id, counter text that starts as "0"
 * and a showCounter flag that starts false; DrawerAdapter reads all four through the getters.
 */
package com.pelneno.billpayment.adapter2;

public class DrawerItem {
    private String title;
    private int iconRes;
    private String counter = "0";
    private boolean showCounter = false;

    public DrawerItem() {
    }

    public DrawerItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getCounter() {
        return counter;
    }

    public boolean isShowCounter() {
        return showCounter;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
