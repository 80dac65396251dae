// Stand-in for Play services' TaskExecutors: the main-thread executor.
package k5;

import b4.o_2;

public final class i_2 {
    public static final o_2 a = new o_2();
}
