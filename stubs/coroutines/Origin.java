// Stand-in for a Kotlin coroutine type, only passed along.
package coroutines;

public final class Origin {
}
