// Stand-in for Play services' OnFailureListener.
package k5;

public interface d_2 {
    void d(Exception exception);
}
