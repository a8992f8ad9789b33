package c.b.j;

import org.slf4j.Marker;

public interface a_2 extends org.slf4j.Logger {
    /**
     * Values rise in steps of ten, from 0 up to 40.
     */
    int d = 0;
    int e = 10;
    int f = 20;
    int g = 30;
    int h = 40;

    /**
     * The marker, caller's class name and level come with the message text, its arguments and an
     * optional throwable.
     */
    void a(Marker marker, String fqcn, int level, String str, Object[] args, Throwable th);
}
