// Stand-in for Flutter's MethodChannel.Result.
package d8;

public interface k_2 {
    void d(Object result);

    void b();
}
