/*
 * Holds one purchased item as a plain mutable value: an id and a count with getters, setters and a
 * readable toString. An unset instance has an empty id and a zero count, so it prints item_id=''
 * and item_cnt=0.
 */
package com.misarel.hei.lt.constants;

public class LtPayment {
    private String item_id = "";
    private int item_cnt = 0;

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public int getItemCnt() {
        return item_cnt;
    }

    public void setItemCnt(int item_cnt) {
        this.item_cnt = item_cnt;
    }

    @Override
    public String toString() {
        return "LtPayment{" +
                "item_id='" + item_id + '\'' +
                ", item_cnt=" + item_cnt +
                '}';
    }
}
