// Stand-in for the time value of the mobile-attribution SDK behind ir.dorravo (no registry serves
// it): an amount in a unit, compared and subtracted by its length in milliseconds.
package ir.dorravo.l0;

import java.util.concurrent.TimeUnit;

public final class TimeValue implements Comparable<TimeValue> {
    private final long value;
    private final TimeUnit unit;

    public TimeValue(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public long getValue() {
        return value;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public long getMillis() {
        return unit.toMillis(value);
    }

    /** The time from other to this one, in milliseconds. */
    public TimeValue elapsedSince(TimeValue other) {
        return new TimeValue(getMillis() - other.getMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(TimeValue o) {
        return Long.compare(getMillis(), o.getMillis());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeValue && ((TimeValue) o).getMillis() == getMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getMillis());
    }

    @Override
    public String toString() {
        return String.valueOf(getMillis());
    }
}
