/*
 * Read-only reply for today's plan: a total, one page of runs as RunListBean rows, and a status
 * string, all filled reflectively since there are no setters.
 */
package com.i84.bushelper.bean;

import java.util.List;

/**
 * 今日运营计划：runNum为今日班次总数，runList为当前页
 */
public class OperationPlanResultBean {

    private int runNum;
    private List<RunListBean> runList;
    private String psgCheckStatus;

    public int getRunNum() {
        return runNum;
    }

    /**
     * Null, not empty, when the reply has no runList, so callers need a null check.
     */
    public List<RunListBean> getRunList() {
        return runList;
    }

    public String getPsgCheckStatus() {
        return psgCheckStatus;
    }

    /**
     * One run row; every time is kept as the string received, unparsed.
     */
    public static class RunListBean {

        private String startTime;
        private String endTime;
        private String lineName;
        private String carNo;
        private String departTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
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
    }
}
