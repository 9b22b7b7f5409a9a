/*
 * Carries push message details as public fields set by the constructor. The fields are not final,
 * so receivers can still change them.
 */
package com.i84.bushelper.bean;

public class JpushMessageEvent {
    public int msgType;
    public String phone;
    public int ticketCount;
    public int childTicketNum;
    public String seats;

    public JpushMessageEvent(int msgType, String phone, int ticketCount, int childTicketNum, String seats) {
        this.msgType = msgType;
        this.phone = phone;
        this.ticketCount = ticketCount;
        this.childTicketNum = childTicketNum;
        this.seats = seats;
    }
}
