/*
 * Orders NumberCoordBean entries by ascending getStrucSort, using greater and less tests rather
 * than subtraction; equal values give 0.
 */
package com.i84.bushelper.bean;

import java.util.Comparator;

public class NumberByStrucSort  implements Comparator<SeatResultBean.NumberCoordBean> {
    @Override
    public int compare(SeatResultBean.NumberCoordBean o1, SeatResultBean.NumberCoordBean o2) {
        if (o1.getStrucSort() > o2.getStrucSort()) {
            return 1;
        }
        else if (o1.getStrucSort() < o2.getStrucSort()) {
            return -1;
        }

        return 0;
    }
}
