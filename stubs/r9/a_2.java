// Stand-in for a Kotlin coroutine type, only passed along.
package r9;

public final class a_2 {
}
