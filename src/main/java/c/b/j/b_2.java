package c.b.j;

public interface b_2 {
    /**
     * Returns the object this interface is built around.
     */
    c.b.a_2 b();

    String a();
}
