/*
 * Carries the state of one seat: whether it is a passage position or invalid, its seat number, a
 * status and a passenger type as ints, and passenger details as strings. Every field is set and
 * read through plain accessors with no checks.
 */
package com.i84.bushelper.bean;

public class SeatStateInfo {

    /**
     * Read through isPassagerWay() and written through setPassagerWay(), so accessor-based tools
     * see the property name passagerWay; renaming only the field does not change that name.
     */
    private boolean isPassagerWay;
    /**
     * Follows the same pattern: isInvalid() reads it and setInvalid writes it.
     */
    private boolean isInvalid;
    private String seatNo;
    private int psgType;
    private String psgIdno;
    private String mobile;
    private String psgName;
    private String upStationName;
    /**
     * Stays 0 until set; the meaning of each value lies with the code that sets it.
     */
    private int seatStatus;

    public int getPsgType() {
        return psgType;
    }

    public void setPsgType(int psgType) {
        this.psgType = psgType;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(int seatStatus) {
        this.seatStatus = seatStatus;
    }

    public boolean isPassagerWay() {
        return isPassagerWay;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setPassagerWay(boolean passagerWay) {
        isPassagerWay = passagerWay;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public String getPsgIdno() {
        return psgIdno;
    }

    public void setPsgIdno(String psgIdno) {
        this.psgIdno = psgIdno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPsgName() {
        return psgName;
    }

    public void setPsgName(String psgName) {
        this.psgName = psgName;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getUpStationName() {
        return upStationName;
    }

    public void setUpStationName(String upStationName) {
        this.upStationName = upStationName;
    }


}
