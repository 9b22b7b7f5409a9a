/*
 * Read-only description of one run that can be checked: ids, display text, QR code content and
 * remaining seconds. Every field is a String or int, so default Java serialization covers the
 * whole object.
 */
package com.i84.bushelper.bean;

import java.io.Serializable;

/**
 * 当前可验票的班次；RunCheckBean持有它，故须可序列化。stopRunDiff为距停止验票的秒数
 */
public class RunInfoBean implements Serializable {

    private String lineId;
    private String classesId;
    private String recordId;
    private String lineName;
    private String carNo;
    private String departTime;
    private String qrCodeUrl;
    /**
     * An int, so a reply without it reads as 0.
     */
    private int stopRunDiff;

    public String getLineId() {
        return lineId;
    }

    public String getClassesId() {
        return classesId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getStopRunDiff() {
        return stopRunDiff;
    }
}
