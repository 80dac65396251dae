/*
 * Pairs a name with a version string, both fixed at construction.
 */
package libversion;

public class VersionInfo {
    public final String name;
    public final String version;

    public VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
