/*
 * Fixed list of Joda-Time duration fields, each paired with English singular and plural labels,
 * ordered from years down to seconds.
 */
package app.ui;

import org.joda.time.DurationFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeUnits {

    /**
     * Pairs one duration field type with its singular and plural label.
     */
    public static class TimeUnit {

        public final DurationFieldType unit;
        public final String singular;
        public final String plural;

        public TimeUnit(DurationFieldType unit, String singular, String plural) {
            this.unit = unit;
            this.singular = singular;
            this.plural = plural;
        }
    }

    /**
     * Filled by an anonymous ArrayList subclass's initializer, then wrapped so callers cannot add,
     * remove or replace entries; the order runs from the largest unit to the smallest.
     */
    public static final List<TimeUnit> TIME_UNITS = Collections.unmodifiableList(new ArrayList<TimeUnit>() {

        {
            add(new TimeUnit(DurationFieldType.years(), "year", "years"));
            add(new TimeUnit(DurationFieldType.months(), "month", "months"));
            add(new TimeUnit(DurationFieldType.weeks(), "week", "weeks"));
            add(new TimeUnit(DurationFieldType.days(), "day", "days"));
            add(new TimeUnit(DurationFieldType.hours(), "hour", "hours"));
            add(new TimeUnit(DurationFieldType.minutes(), "minute", "minutes"));
            add(new TimeUnit(DurationFieldType.seconds(), "second", "seconds"));
        }
    });

}
