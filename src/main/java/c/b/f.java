package c.b;

public interface f {
}
