package c.b;

public interface c_2 {
}
