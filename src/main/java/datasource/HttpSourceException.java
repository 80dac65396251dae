/*
 * IOException for HTTP sources that adds an integer failure type to the message and cause.
 */
package datasource;

import java.io.IOException;

/** A failure of an HTTP source; type 1 is a failure to open it. */
public class HttpSourceException extends IOException {
    public final int type;

    public HttpSourceException(String message, Throwable cause, int type) {
        super(message, cause);
        this.type = type;
    }
}
