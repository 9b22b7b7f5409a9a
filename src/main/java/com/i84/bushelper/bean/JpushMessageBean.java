/*
 * Holds one push message: a type code, a mobile number, a check count, a child-ticket count and
 * seat numbers.
 */
package com.i84.bushelper.bean;

public class JpushMessageBean {
    /**
     * type is kept as a raw int, and this class defines no meaning for its values.
     */
    private int type;

    private String mobile;

    private int checkNum;

    /**
     * Seat numbers are kept as one String; nothing here splits it into separate seats.
     */
    private String seatNos;

    private int childTicketNum;

    public  void setMobile(String mobile){
        this.mobile = mobile;
    }
    public String getMobile(){
        return this.mobile;
    }
    public void setCheckNum(int checkNum){
        this.checkNum = checkNum;
    }
    public int getCheckNum(){
        return this.checkNum;
    }
    public void setSeatNos(String seatNos){
        this.seatNos = seatNos;
    }
    public String getSeatNos(){
        return this.seatNos;
    }

    public void setChildTicketNum(int childTicketNum){
        this.childTicketNum = childTicketNum;
    }
    public int getChildTicketNum(){
        return this.childTicketNum;
    }

    public void setType(int type){
        this.type = type;
    }
    public int getType(){
        return this.type;
    }
}
