// Stand-in for a Kotlin continuation that a callback completes.
package coroutines;

public final class Completion {
    public boolean completed;
    public Object value;

    public void complete(Object value) {
        this.value = value;
        this.completed = true;
    }
}
