/*
 * Supplies an SLF4J ILoggerFactory through b() and a string through a().
 */
package c.b.j;

public interface b_2 {
    org.slf4j.ILoggerFactory b();

    String a();
}
