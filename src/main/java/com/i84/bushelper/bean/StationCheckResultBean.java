/*
 * Groups a check status map object with a list of per-station entries. Each entry gives a station
 * id, its upStationName, and the counts checkNum and reserveNum. Setters store the passed
 * reference and getters return it unchanged, so both fields are null until set.
 */
package com.i84.bushelper.bean;

import java.util.List;

public class StationCheckResultBean {

    private CheckStatusMapBean checkStatusMap;
    private List<StationListBean> stationList;

    public CheckStatusMapBean getCheckStatusMap() {
        return checkStatusMap;
    }

    public void setCheckStatusMap(CheckStatusMapBean checkStatusMap) {
        this.checkStatusMap = checkStatusMap;
    }

    public List<StationListBean> getStationList() {
        return stationList;
    }

    public void setStationList(List<StationListBean> stationList) {
        this.stationList = stationList;
    }

    /**
     * No code here relates checkNum to reserveNum, so one count exceeding the other is stored
     * exactly as given.
     */
    public static class StationListBean {

        private int checkNum;
        private int reserveNum;
        private int stationId;
        private String upStationName;

        public int getCheckNum() {
            return checkNum;
        }

        public void setCheckNum(int checkNum) {
            this.checkNum = checkNum;
        }

        public int getReserveNum() {
            return reserveNum;
        }

        public void setReserveNum(int reserveNum) {
            this.reserveNum = reserveNum;
        }

        public int getStationId() {
            return stationId;
        }

        public void setStationId(int stationId) {
            this.stationId = stationId;
        }

        public String getUpStationName() {
            return upStationName;
        }

        public void setUpStationName(String upStationName) {
            this.upStationName = upStationName;
        }
    }
}
