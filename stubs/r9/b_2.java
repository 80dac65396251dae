// Stand-in for a Kotlin continuation that a callback completes.
package r9;

public final class b_2 {
    public boolean completed;
    public Object value;

    public void e(Object value) {
        this.value = value;
        this.completed = true;
    }
}
