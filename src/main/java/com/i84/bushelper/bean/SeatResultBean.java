/*
 * Holds a seat-layout result as plain mutable data: one car model record, a list of invalid seat
 * numbers, and two lists of coordinate entries. Each field has a getter and setter pair. Nothing
 * here validates the parts or links them to each other. Setters store the given reference and
 * getters return that same reference, so a caller that edits a returned list edits the bean's own
 * list. Until set, the object fields are null and the int fields of the nested types are 0, so
 * readers should check for null before iterating.
 */
package com.i84.bushelper.bean;

import java.util.List;

public class SeatResultBean {


    /**
     * A single model record, which stays null until setCarModels is called.
     */
    private CarModelsBean carModels;
    /**
     * Each entry wraps one seat number string. The list may be null, or empty, when no entries are
     * set.
     */
    private List<InvalidSeatNoListBean> invalidSeatNoList;
    private List<LetterCoordBean> letterCoord;
    private List<NumberCoordBean> numberCoord;

    public CarModelsBean getCarModels() {
        return carModels;
    }

    public void setCarModels(CarModelsBean carModels) {
        this.carModels = carModels;
    }

    public List<InvalidSeatNoListBean> getInvalidSeatNoList() {
        return invalidSeatNoList;
    }

    public void setInvalidSeatNoList(List<InvalidSeatNoListBean> invalidSeatNoList) {
        this.invalidSeatNoList = invalidSeatNoList;
    }

    public List<LetterCoordBean> getLetterCoord() {
        return letterCoord;
    }

    public void setLetterCoord(List<LetterCoordBean> letterCoord) {
        this.letterCoord = letterCoord;
    }

    public List<NumberCoordBean> getNumberCoord() {
        return numberCoord;
    }

    public void setNumberCoord(List<NumberCoordBean> numberCoord) {
        this.numberCoord = numberCoord;
    }

    /**
     * Six fields describe the model: an id, a name, and four int counts named seatLeft, seatRight,
     * seatRow and seatNum. No code here checks that the counts agree with each other, and each
     * stays 0 if never set.
     */
    public static class CarModelsBean {

        private int modelsId;
        private String modelsName;
        private int seatLeft;
        private int seatNum;
        private int seatRight;
        private int seatRow;

        public int getModelsId() {
            return modelsId;
        }

        public void setModelsId(int modelsId) {
            this.modelsId = modelsId;
        }

        public String getModelsName() {
            return modelsName;
        }

        public void setModelsName(String modelsName) {
            this.modelsName = modelsName;
        }

        public int getSeatLeft() {
            return seatLeft;
        }

        public void setSeatLeft(int seatLeft) {
            this.seatLeft = seatLeft;
        }

        public int getSeatNum() {
            return seatNum;
        }

        public void setSeatNum(int seatNum) {
            this.seatNum = seatNum;
        }

        public int getSeatRight() {
            return seatRight;
        }

        public void setSeatRight(int seatRight) {
            this.seatRight = seatRight;
        }

        public int getSeatRow() {
            return seatRow;
        }

        public void setSeatRow(int seatRow) {
            this.seatRow = seatRow;
        }
    }

    /**
     * Wraps a single string so that each invalid seat number is its own list element. The string
     * may be null.
     */
    public static class InvalidSeatNoListBean {

        private String invalidSeatNo;

        public String getInvalidSeatNo() {
            return invalidSeatNo;
        }

        public void setInvalidSeatNo(String invalidSeatNo) {
            this.invalidSeatNo = invalidSeatNo;
        }
    }

    /**
     * Has the same four fields as NumberCoordBean but is a separate type, so a letter list and a
     * number list cannot be swapped or mixed without converting entries.
     */
    public static class LetterCoordBean {

        private int seatAttr;
        private int strucId;
        private String strucNo;
        /**
         * strucSort is only a stored int; the lists keep whatever order they were set with, so any
         * sorting by it must be done by the caller.
         */
        private int strucSort;

        public int getSeatAttr() {
            return seatAttr;
        }

        public void setSeatAttr(int seatAttr) {
            this.seatAttr = seatAttr;
        }

        public int getStrucId() {
            return strucId;
        }

        public void setStrucId(int strucId) {
            this.strucId = strucId;
        }

        public String getStrucNo() {
            return strucNo;
        }

        public void setStrucNo(String strucNo) {
            this.strucNo = strucNo;
        }

        public int getStrucSort() {
            return strucSort;
        }

        public void setStrucSort(int strucSort) {
            this.strucSort = strucSort;
        }
    }

    /**
     * Mirrors LetterCoordBean field for field; a change made to one class is not carried over to
     * the other.
     */
    public static class NumberCoordBean {

        private int seatAttr;
        private int strucId;
        private String strucNo;
        private int strucSort;

        public int getSeatAttr() {
            return seatAttr;
        }

        public void setSeatAttr(int seatAttr) {
            this.seatAttr = seatAttr;
        }

        public int getStrucId() {
            return strucId;
        }

        public void setStrucId(int strucId) {
            this.strucId = strucId;
        }

        public String getStrucNo() {
            return strucNo;
        }

        public void setStrucNo(String strucNo) {
            this.strucNo = strucNo;
        }

        public int getStrucSort() {
            return strucSort;
        }

        public void setStrucSort(int strucSort) {
            this.strucSort = strucSort;
        }
    }
}
