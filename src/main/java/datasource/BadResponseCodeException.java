/*
 * HTTP open failure of type 1 that keeps the response code it reports.
 */
package datasource;

public class BadResponseCodeException extends HttpSourceException {
    public final int responseCode;

    public BadResponseCodeException(int responseCode) {
        super("Response code: " + responseCode, null, 1);
        this.responseCode = responseCode;
    }
}
