package app.ui;

import app.time.CalendarUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeUnits {

    public static class TimeUnit {

        public final CalendarUnit unit;
        public final String singular;
        public final String plural;

        public TimeUnit(CalendarUnit unit, String singular, String plural) {
            this.unit = unit;
            this.singular = singular;
            this.plural = plural;
        }
    }

    /**
     * Ordered from largest to smallest unit. The list is read-only once built.
     */
    public static final List<TimeUnit> TIME_UNITS = Collections.unmodifiableList(new ArrayList<TimeUnit>() {

        {
            add(new TimeUnit(CalendarUnit.YEAR, "year", "years"));
            add(new TimeUnit(CalendarUnit.MONTH, "month", "months"));
            add(new TimeUnit(CalendarUnit.WEEK, "week", "weeks"));
            add(new TimeUnit(CalendarUnit.DAY, "day", "days"));
            add(new TimeUnit(CalendarUnit.HOUR, "hour", "hours"));
            add(new TimeUnit(CalendarUnit.MINUTE, "minute", "minutes"));
            add(new TimeUnit(CalendarUnit.SECOND, "second", "seconds"));
        }
    });

}
