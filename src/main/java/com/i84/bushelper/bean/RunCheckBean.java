/*
 * Check status for a vehicle run: a check type code, the current time, the ongoing run in runInfo,
 * the next run in nextRunInfo and a count of remaining runs. It implements Serializable, which
 * lets it be put in a Bundle or Intent extra. Nested beans must be Serializable too, or writing
 * the object fails with NotSerializableException.
 */
package com.i84.bushelper.bean;

import java.io.Serializable;

public class RunCheckBean implements Serializable {

    /**
     * checkType : 2
     * currentTime : 2019-11-26 12:59:24
     * nextRunInfo : {"startRunDiff":14,"startTime":"2019-11-26 13:13"}
     * runInfo : {"checkTime":"2019-11-26 12:19:27","classesId":"472ddc6d69b54508936dc4916cddf424","classesName":"10:30发车","diffTime":40,"state":"检票中"}
     * surplusRunNum : 3
     */

    private int checkType;
    /**
     * currentTime includes seconds (yyyy-MM-dd HH:mm:ss), while NextRunInfoBean.startTime stops at
     * minutes (yyyy-MM-dd HH:mm). The two need different parse patterns.
     */
    private String currentTime;
    private NextRunInfoBean nextRunInfo;
    private RunInfoBean runInfo;
    private int surplusRunNum;

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public NextRunInfoBean getNextRunInfo() {
        return nextRunInfo;
    }

    public void setNextRunInfo(NextRunInfoBean nextRunInfo) {
        this.nextRunInfo = nextRunInfo;
    }

    public RunInfoBean getRunInfo() {
        return runInfo;
    }

    public void setRunInfo(RunInfoBean runInfo) {
        this.runInfo = runInfo;
    }

    public int getSurplusRunNum() {
        return surplusRunNum;
    }

    public void setSurplusRunNum(int surplusRunNum) {
        this.surplusRunNum = surplusRunNum;
    }

    /**
     * startRunDiff is a plain int taken from the data (14 in the sample). This class does not
     * compute it from startTime and currentTime.
     */
    public static class NextRunInfoBean implements Serializable {
        /**
         * startRunDiff : 14
         * startTime : 2019-11-26 13:13
         */

        private int startRunDiff;
        private String startTime;

        public int getStartRunDiff() {
            return startRunDiff;
        }

        public void setStartRunDiff(int startRunDiff) {
            this.startRunDiff = startRunDiff;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }


}
