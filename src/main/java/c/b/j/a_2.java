package c.b.j;

import c.b.f;

public interface a_2 extends c.b.c_2 {
    /**
     * Values rise in steps of ten, from 0 up to 40.
     */
    int d = 0;
    int e = 10;
    int f = 20;
    int g = 30;
    int h = 40;

    /**
     * The level, logger name and priority come with the message text, its arguments and an
     * optional throwable.
     */
    void a(f level, String loggerName, int priority, String str, Object[] args, Throwable th);
}
