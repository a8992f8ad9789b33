package c.b;

public interface a_2 {
}
