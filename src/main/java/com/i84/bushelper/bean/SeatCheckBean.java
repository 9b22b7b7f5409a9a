/*
 * Seat check reply that pairs a CheckStatusMapBean summary of counts with a per-seat list of
 * SeatStateInfo entries.
 */
package com.i84.bushelper.bean;

import java.util.List;

public class SeatCheckBean {

    /**
     * checkStatusMap : {"checkedNum":0,"notBuyNum":0,"notCheckedNum":0,"notPayNum":0,"vacancyNum":40}
     * seatNoList : [{"checkNo":"","checkStatus":0,"seatNo":"1A"}]
     */

    private CheckStatusMapBean checkStatusMap;
    private List<SeatStateInfo> seatNoList;

    public CheckStatusMapBean getCheckStatusMap() {
        return checkStatusMap;
    }

    public void setCheckStatusMap(CheckStatusMapBean checkStatusMap) {
        this.checkStatusMap = checkStatusMap;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show here. It stays null if
     * never set.
     */
    public List<SeatStateInfo> getSeatNoList() {
        return seatNoList;
    }

    public void setSeatNoList(List<SeatStateInfo> seatNoList) {
        this.seatNoList = seatNoList;
    }
}
