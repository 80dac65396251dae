/*
 * Holds the kind chosen at construction; reportNull always throws NullPointerException with the
 * given message.
 */
package shared;

/** Which version value a library-version component gives: 21 target SDK, 22 minimum SDK, 23 form factor, other installer. */
public class VersionExtractor {
    public final int kind;

    public VersionExtractor(int kind) {
        this.kind = kind;
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }
}
