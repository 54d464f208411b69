/*
 * Converts a Gregorian date to a Shamsi date with day-of-year arithmetic. Both converters do the
 * same steps: look up the days before month m in a leap or common table and add the day. The count
 * then splits at day 79 into the end of the previous Shamsi year or the current one, and the
 * remainder is divided into 31-day and 30-day months. gLeapYear picks the table and the carry
 * offset, and sLeapYear is not called by either converter.
 */
package com.obvitor.storeapp.utilities;

import java.util.Arrays;
import java.util.List;

public class ShamsiDate {
    /**
     * Divisible by 4, except centuries unless also divisible by 400: 1900 gives false, 2000 gives
     * true.
     */
    public boolean gLeapYear(int year) {
        return (year % 4) == 0 && ((year % 100 != 0) || (year % 400 == 0));
    }

    /**
     * Tests year modulo 33 against eight fixed positions: 1403 % 33 = 17 is listed, so true, while
     * 1402 gives 16 and false. A negative year gives a negative remainder and so false.
     */
    public boolean sLeapYear(int year) {
        List<Integer> list = Arrays.asList(1, 5, 9, 13, 17, 22, 26, 30);
        int n = year % 33;

        if (list.contains(n)) {
            return true;
        } else {
            return false;
        }
    }


    public String shamsiDate(int y, int m, int d) {

        int cap_miladi_month, da = d, sepcap;
        // Days before each month in a leap and a common year, indexed by m - 1, so m outside 1..12
        // throws ArrayIndexOutOfBoundsException; d is not range-checked.
        int[] LeapMStart = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        int[] MSart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int mod_cap_miladi_month;

        // sepcap is added only in the early-year branch and is one larger after a Gregorian leap
        // year.
        if (gLeapYear(y - 1)) {
            sepcap = 11;
//previous year is leap
        } else {
            sepcap = 10;
        }

        if (gLeapYear(y)) {
            cap_miladi_month = LeapMStart[m - 1] + da;
//current year is leap
        } else {
            cap_miladi_month = MSart[m - 1] + da;
        }


        // Days 1..79 belong to the previous Shamsi year. For 2023/1/1: day 1 plus sepcap 10 gives
        // 11, so m = 0 + 10 and d = 11, giving "1401/10/11".
        if (cap_miladi_month <= 79) {
//befor 21march
            y = y - 622;
            cap_miladi_month = cap_miladi_month + sepcap;
            // An exact multiple of 30 is the last day of the earlier month: 30 gives d = 30 and m
            // = 1 + 9 = 10, not day 0 of month 11.
            if ((cap_miladi_month % 30) != 0) {
                mod_cap_miladi_month = (cap_miladi_month % 30);
                m = (cap_miladi_month / 30) + 10;
            } else {
                mod_cap_miladi_month = 30;
                m = (cap_miladi_month / 30) + 9;
            }
        } else {
//after 21march
            y = y - 621;
            cap_miladi_month = cap_miladi_month - 79;
            // Days 1..186 after subtracting 79 fill six 31-day months, and 186 gives month 6, day
            // 31. For 2024/3/21: leap table 60 + 21 = 81, minus 79 is 2, giving "1403/1/2".
            if (cap_miladi_month <= 186) {
//within first 6 months
                if ((cap_miladi_month % 31) != 0) {
                    mod_cap_miladi_month = (cap_miladi_month % 31);
                    m = (cap_miladi_month / 31) + 1;
                } else {
                    mod_cap_miladi_month = 31;
                    m = (cap_miladi_month / 31);
                }
            } else {
//after first 6 months
                cap_miladi_month = (cap_miladi_month - 186);
                if ((cap_miladi_month % 30) != 0) {
                    mod_cap_miladi_month = (cap_miladi_month % 30);
                    m = (cap_miladi_month / 30) + 7;
                } else {
                    mod_cap_miladi_month = 30;
                    m = (cap_miladi_month / 30) + 6;
                }
            }
        }
        d = mod_cap_miladi_month;
        // Parts are joined without zero padding, as in "1403/1/2".
        return String.valueOf(y) + "/" + String.valueOf(m) + "/" + String.valueOf(d);
    }

    /**
     * Repeats shamsiDate's arithmetic but leaves y unreduced because no year is returned, so a
     * change to the conversion must be made in both methods.
     */
    public String shamsiMonthDay(int y, int m, int d) {
        int cap_miladi_month, da = d, sepcap;
        int[] LeapMStart = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        int[] MSart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int mod_cap_miladi_month;

        if (gLeapYear(y - 1)) {
            sepcap = 11;
//previous year is leap
        } else {
            sepcap = 10;
        }

        if (gLeapYear(y)) {
            cap_miladi_month = LeapMStart[m - 1] + da;
//current year is leap
        } else {
            cap_miladi_month = MSart[m - 1] + da;
        }


        if (cap_miladi_month <= 79) {
//befor 21march
            cap_miladi_month = cap_miladi_month + sepcap;
            if ((cap_miladi_month % 30) != 0) {
                mod_cap_miladi_month = (cap_miladi_month % 30);
                m = (cap_miladi_month / 30) + 10;
            } else {
                mod_cap_miladi_month = 30;
                m = (cap_miladi_month / 30) + 9;
            }
        } else {
//after 21march
            cap_miladi_month = cap_miladi_month - 79;
            if (cap_miladi_month <= 186) {
//within first 6 months
                if ((cap_miladi_month % 31) != 0) {
                    mod_cap_miladi_month = (cap_miladi_month % 31);
                    m = (cap_miladi_month / 31) + 1;
                } else {
                    mod_cap_miladi_month = 31;
                    m = (cap_miladi_month / 31);
                }
            } else {
//after first 6 months
                cap_miladi_month = (cap_miladi_month - 186);
                if ((cap_miladi_month % 30) != 0) {
                    mod_cap_miladi_month = (cap_miladi_month % 30);
                    m = (cap_miladi_month / 30) + 7;
                } else {
                    mod_cap_miladi_month = 30;
                    m = (cap_miladi_month / 30) + 6;
                }
            }
        }
        d = mod_cap_miladi_month;
        String month = "";
        // Picks one string constant for each m from 1 to 12; any other m leaves month empty and
        // the result is the day and a trailing space.
        switch (m) {
            case 1:
                month = "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646";
                break;
            case 2:
                month = "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a";
                break;
            case 3:
                month = "\u062e\u0631\u062f\u0627\u062f";
                break;
            case 4:
                month = "\u062a\u06cc\u0631";
                break;
            case 5:
                month = "\u0645\u0631\u062f\u0627\u062f";
                break;
            case 6:
                month = "\u0634\u0647\u0631\u06cc\u0648\u0631";
                break;
            case 7:
                month = "\u0645\u0647\u0631";
                break;
            case 8:
                month = "\u0622\u0628\u0627\u0646";
                break;
            case 9:
                month = "\u0622\u0630\u0631";
                break;
            case 10:
                month = "\u062f\u06cc";
                break;
            case 11:
                month = "\u0628\u0647\u0645\u0646";
                break;
            case 12:
                month = "\u0627\u0633\u0641\u0646\u062f";
                break;

        }
        return String.valueOf(d) + " " + month;
    }

}
