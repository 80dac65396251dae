/*
 * IOException wrapping the cause of a UDP source failure.
 */
package datasource;

import java.io.IOException;

public class UdpSourceException extends IOException {
    public UdpSourceException(Throwable cause) {
        super(cause);
    }
}
