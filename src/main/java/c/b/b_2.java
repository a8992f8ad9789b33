package c.b;

public interface b_2 {
}
