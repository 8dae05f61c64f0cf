// Stand-in for the time value of the mobile-attribution SDK behind ir.dorravo (internal name h0;
// no registry serves it): an amount (a) in a unit (b).
package ir.dorravo.l0;

import java.util.concurrent.TimeUnit;

public final class h0 {
    public final long a;
    public final TimeUnit b;

    public h0(long a, TimeUnit b) {
        this.a = a;
        this.b = b;
    }

    /** The amount in milliseconds. */
    public long a() {
        return b.toMillis(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof h0 && ((h0) o).a() == a();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(a());
    }

    @Override
    public String toString() {
        return a + " " + b;
    }
}
