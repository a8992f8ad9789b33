package c.b.j;

public interface d {
    /**
     * Pairs an IMarkerFactory with a string.
     */
    org.slf4j.IMarkerFactory a();

    String b();
}
