// Stand-in for the Persian (Jalali) calendar of the Persian date picker library
// (ir.hamsaa:persiandatepicker, not served by any registry): a GregorianCalendar that can be set
// and read in Jalali year/month/day (month 1..12). Conversion: the arithmetic Jalali algorithm
// (33-year cycles), valid for the years an app deals with.
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    public static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long millis) {
        super();
        setTimeInMillis(millis);
    }

    /** Sets the date (at midnight) from a Jalali year, month (1..12) and day. */
    public void setPersianDate(int year, int month, int day) {
        int[] g = toGregorian(year, month, day);
        clear();
        set(g[0], g[1] - 1, g[2], 0, 0, 0);
        set(MILLISECOND, 0);
        getTimeInMillis();
    }

    private int[] persian() {
        return toJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
    }

    public int getPersianYear() {
        return persian()[0];
    }

    /** 1..12 */
    public int getPersianMonth() {
        return persian()[1];
    }

    public int getPersianDay() {
        return persian()[2];
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth() - 1];
    }

    /** e.g. "1370/01/01" */
    public String getPersianShortDate() {
        int[] p = persian();
        return String.format(java.util.Locale.ENGLISH, "%04d/%02d/%02d", p[0], p[1], p[2]);
    }

    public boolean isPersianLeapYear() {
        return isLeap(getPersianYear());
    }

    /** True when the Jalali year has a 30th of Esfand. */
    public static boolean isLeap(int persianYear) {
        int[] g = toGregorian(persianYear, 12, 30);
        int[] back = toJalali(g[0], g[1], g[2]);
        return back[0] == persianYear && back[1] == 12 && back[2] == 30;
    }

    public static int daysInMonth(int persianYear, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        return isLeap(persianYear) ? 30 : 29;
    }

    /** Gregorian (y, m 1..12, d) to Jalali (y, m 1..12, d). */
    public static int[] toJalali(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + Math.floorDiv(gy2 + 3, 4) - Math.floorDiv(gy2 + 99, 100)
                + Math.floorDiv(gy2 + 399, 400) + gd + gdm[gm - 1];
        long jy = -1595 + 33 * Math.floorDiv(days, 12053L);
        days = Math.floorMod(days, 12053L);
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    /** Jalali (y, m 1..12, d) to Gregorian (y, m 1..12, d). */
    public static int[] toGregorian(int jy, int jm, int jd) {
        long y = jy + 1595L;
        long days = -355668L + 365L * y + Math.floorDiv(y, 33L) * 8 + Math.floorDiv(Math.floorMod(y, 33L) + 3, 4L)
                + jd + (jm < 7 ? (jm - 1) * 31L : (jm - 7) * 30L + 186);
        long gy = 400 * Math.floorDiv(days, 146097L);
        days = Math.floorMod(days, 146097L);
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365) {
                days++;
            }
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {0, 31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 13 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        return new int[]{(int) gy, gm, (int) gd};
    }
}
