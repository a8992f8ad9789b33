package c.b.j;

public interface d {
    /**
     * Pairs an object of type c.b.b_2 with a string.
     */
    c.b.b_2 a();

    String b();
}
