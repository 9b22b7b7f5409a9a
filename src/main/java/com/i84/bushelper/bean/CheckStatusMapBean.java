/*
 * Seat tally for one check, holding a count for each seat state; SeatCheckBean carries it as its
 * checkStatusMap.
 */
package com.i84.bushelper.bean;

public class CheckStatusMapBean {


    /**
     * checkedNum : 0
     * notBuyNum : 0
     * notCheckedNum : 0
     * notPayNum : 0
     * vacancyNum : 40
     */

    private int checkedNum;
    /**
     * All counts are plain ints, so a count that is never set stays at 0 rather than null. In the
     * sample only vacancyNum is non-zero, at 40.
     */
    private int notBuyNum;
    private int notCheckedNum;
    private int notPayNum;
    private int vacancyNum;

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }

    public int getNotBuyNum() {
        return notBuyNum;
    }

    public void setNotBuyNum(int notBuyNum) {
        this.notBuyNum = notBuyNum;
    }

    public int getNotCheckedNum() {
        return notCheckedNum;
    }

    public void setNotCheckedNum(int notCheckedNum) {
        this.notCheckedNum = notCheckedNum;
    }

    public int getNotPayNum() {
        return notPayNum;
    }

    public void setNotPayNum(int notPayNum) {
        this.notPayNum = notPayNum;
    }

    public int getVacancyNum() {
        return vacancyNum;
    }

    public void setVacancyNum(int vacancyNum) {
        this.vacancyNum = vacancyNum;
    }
}
