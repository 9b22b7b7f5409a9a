/*
 * Plain holder for one passenger ticket record: trip data (line, run, stations, seat, times),
 * passenger details, and report and change status, each with a getter and setter and no other
 * logic. Every field is a String, including numeric ids and status codes, so callers compare with
 * equals and parse numbers themselves. A field that is never set stays null, and the sample shows
 * several that arrive as null.
 */
package com.i84.bushelper.bean;

public class PassengerBean {

    /**
     * userMobile is not among the keys of the sample record below, and this class does not link it
     * to psgMobile or changeMobile.
     */
    private String userMobile;
    /**
     * psgNo :
     * psgHome : 东莞
     * changeMobile : null
     * lineName : N77廉江-东莞
     * psgSymptom : 0
     * cityId : 510700
     * upStationName : 廉江南凤码头
     * psgBirthday : null
     * changeAuthStatus : null
     * classesName : 廉江-东莞
     * classesId : d90e824d810740c98735f1ead81018aa
     * psgType : 儿童票
     * carNo :
     * downStationName : 东莞厚街客运站
     * comId : f24709774f44480086d234b2937454d8
     * seatNo : 12A
     * takeDate : 2020-01-18 18:10:00
     * psgId : 431735
     * psgSex : 男
     * departTime : 2020-01-10T21:16:00
     * psgTemperature : null
     * psgLocation : null
     * psgName :
     * psgNoType : 4
     * lineId : 2431810631b5460587c27017c243f3e9
     * reportStatus : 4
     * healthId : null
     * userId : 91f0c33aa2ab4b7d95dc92191fe75c43
     * psgHubeiStatus : 2
     * psgMobile :
     * changeTime : null
     * changeName : null
     * driverName : null
     * psgSymptomDetail : 无异常
     * changeStatus : null
     * ticketId : 465c9100b5be4445be5f065bf0de89ca
     * reportTime : 2020-01-10T11:18:10
     */

    private String psgNo;
    private String psgHome;
    private String changeMobile;
    private String lineName;
    /**
     * psgSymptom is a code held as text ("0" in the sample), while psgSymptomDetail holds readable
     * text. This class does not keep the two in step.
     */
    private String psgSymptom;
    private String cityId;
    private String upStationName;
    /**
     * psgBirthday, psgLocation and healthId are null in the sample, so their getters may return
     * null.
     */
    private String psgBirthday;
    private String changeAuthStatus;
    private String classesName;
    private String classesId;
    /**
     * psgType holds a readable label in the sample rather than a code, so comparisons against it
     * depend on the exact text.
     */
    private String psgType;
    private String carNo;
    private String downStationName;
    private String comId;
    /**
     * seatNo holds a seat label such as 12A. Sorting it as text puts 12A before 2A.
     */
    private String seatNo;
    /**
     * takeDate puts a space between date and time (yyyy-MM-dd HH:mm:ss), while departTime and
     * reportTime use a T separator (yyyy-MM-dd'T'HH:mm:ss). Each needs its own parse pattern.
     */
    private String takeDate;
    /**
     * psgId is numeric text in the sample and must be parsed before any numeric comparison.
     */
    private String psgId;
    private String psgSex;
    private String departTime;
    /**
     * psgTemperature is text, so a reading must be parsed before it is compared with a threshold.
     * It may also be null.
     */
    private String psgTemperature;
    private String psgLocation;
    private String psgName;
    /**
     * psgNoType, reportStatus and psgHubeiStatus are codes kept as text; this class defines no
     * meaning for their values.
     */
    private String psgNoType;
    private String lineId;
    private String reportStatus;
    private String healthId;
    private String userId;
    private String psgHubeiStatus;
    private String psgMobile;
    /**
     * changeTime, changeName, changeStatus, changeMobile, changeAuthStatus and driverName are all
     * null in the sample, so code that reads them should expect null.
     */
    private String changeTime;
    private String changeName;
    private String driverName;
    private String psgSymptomDetail;
    private String changeStatus;
    /**
     * ticketId, classesId, lineId, comId and userId are identifier strings, compared only as whole
     * strings.
     */
    private String ticketId;
    private String reportTime;

    /**
     * Getters return the stored value as is, with no default or trimming, so a null field comes
     * back as null.
     */
    public String getUserMobile() {
        return userMobile;
    }

    /**
     * Setters store the argument without checks and accept both null and empty strings.
     */
    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getPsgNo() {
        return psgNo;
    }

    public void setPsgNo(String psgNo) {
        this.psgNo = psgNo;
    }

    public String getPsgHome() {
        return psgHome;
    }

    public void setPsgHome(String psgHome) {
        this.psgHome = psgHome;
    }

    public String getChangeMobile() {
        return changeMobile;
    }

    public void setChangeMobile(String changeMobile) {
        this.changeMobile = changeMobile;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getPsgSymptom() {
        return psgSymptom;
    }

    public void setPsgSymptom(String psgSymptom) {
        this.psgSymptom = psgSymptom;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUpStationName() {
        return upStationName;
    }

    public void setUpStationName(String upStationName) {
        this.upStationName = upStationName;
    }

    public String getPsgBirthday() {
        return psgBirthday;
    }

    public void setPsgBirthday(String psgBirthday) {
        this.psgBirthday = psgBirthday;
    }

    public String getChangeAuthStatus() {
        return changeAuthStatus;
    }

    public void setChangeAuthStatus(String changeAuthStatus) {
        this.changeAuthStatus = changeAuthStatus;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    public String getPsgType() {
        return psgType;
    }

    public void setPsgType(String psgType) {
        this.psgType = psgType;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDownStationName() {
        return downStationName;
    }

    public void setDownStationName(String downStationName) {
        this.downStationName = downStationName;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public String getPsgId() {
        return psgId;
    }

    public void setPsgId(String psgId) {
        this.psgId = psgId;
    }

    public String getPsgSex() {
        return psgSex;
    }

    public void setPsgSex(String psgSex) {
        this.psgSex = psgSex;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getPsgTemperature() {
        return psgTemperature;
    }

    public void setPsgTemperature(String psgTemperature) {
        this.psgTemperature = psgTemperature;
    }

    public String getPsgLocation() {
        return psgLocation;
    }

    public void setPsgLocation(String psgLocation) {
        this.psgLocation = psgLocation;
    }

    public String getPsgName() {
        return psgName;
    }

    public void setPsgName(String psgName) {
        this.psgName = psgName;
    }

    public String getPsgNoType() {
        return psgNoType;
    }

    public void setPsgNoType(String psgNoType) {
        this.psgNoType = psgNoType;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPsgHubeiStatus() {
        return psgHubeiStatus;
    }

    public void setPsgHubeiStatus(String psgHubeiStatus) {
        this.psgHubeiStatus = psgHubeiStatus;
    }

    public String getPsgMobile() {
        return psgMobile;
    }

    public void setPsgMobile(String psgMobile) {
        this.psgMobile = psgMobile;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPsgSymptomDetail() {
        return psgSymptomDetail;
    }

    public void setPsgSymptomDetail(String psgSymptomDetail) {
        this.psgSymptomDetail = psgSymptomDetail;
    }

    public String getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(String changeStatus) {
        this.changeStatus = changeStatus;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

}
