// Stand-in for Play services' OnSuccessListener.
package k5;

public interface SuccessListener {
    void onSuccess(Object result);
}
