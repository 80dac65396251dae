/*
 * IOException wrapping the cause of a file source failure.
 */
package datasource;

import java.io.IOException;

public class FileSourceException extends IOException {
    public FileSourceException(Throwable cause) {
        super(cause);
    }
}
