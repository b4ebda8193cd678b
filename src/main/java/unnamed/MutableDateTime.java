/*
 * Contract for a comparable date-time whose year, month, day, weekday, hour, minute, second and
 * time zone are read and set one field at a time. Flags report whether the date and time parts are
 * valid and whether a zone is set, and toCalendar converts the value to a Calendar.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public interface MutableDateTime extends Comparable {
    boolean isDateValid();

    boolean isTimeValid();

    int getDayOfMonth();

    void setDayOfMonth(int day);

    int getDayOfWeek();

    Calendar toCalendar();

    void setYear(int year);

    void setMonth(int month);

    void setDayOfWeek(int wc);

    void setTimeZone(TimeZone tz);

    int getHour();

    int getMinute();

    int getMonth();

    int getSecond();

    TimeZone getTimeZone();

    int getYear();

    boolean hasTimeZone();

    void setHour(int hour);

    void setMinute(int minute);

    void setSecond(int second);
}
