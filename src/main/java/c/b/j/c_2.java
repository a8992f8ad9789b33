/*
 * Declares string key and value methods, a no-argument a(), and Map<String, String> methods.
 */
package c.b.j;

import java.util.Map;

public interface c_2 {
    void a(String key, String value);

    String a(String key);

    void b(String key);

    void a();

    Map<String, String> b();

    void a(Map<String, String> map);
}
