// Stand-in for Play services' TaskCompletionSource.
package k5;

public final class h_2 {
    public final n_2 a = new n_2();

    public void setResult(Object result) {
        a.setResult(result);
    }

    public void setException(Exception exception) {
        a.setException(exception);
    }
}
