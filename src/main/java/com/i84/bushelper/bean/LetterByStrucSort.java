/*
 * Orders LetterCoordBean entries by ascending getStrucSort and returns 0 for equal values, so a
 * stable sort keeps their relative order.
 */
package com.i84.bushelper.bean;

import java.util.Comparator;

public class LetterByStrucSort  implements Comparator<SeatResultBean.LetterCoordBean> {
    @Override
    public int compare(SeatResultBean.LetterCoordBean o1, SeatResultBean.LetterCoordBean o2) {
        if (o1.getStrucSort() > o2.getStrucSort()) {
            return 1;
        }
        else if (o1.getStrucSort() < o2.getStrucSort()) {
            return -1;
        }

        return 0;
    }
}
