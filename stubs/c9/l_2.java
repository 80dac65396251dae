// Stand-in for Kotlin's Function1.
package c9;

public interface l_2 {
    Object a(Object value);
}
