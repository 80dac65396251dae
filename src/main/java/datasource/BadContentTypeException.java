/*
 * HTTP open failure of type 1 for a content type that was not accepted.
 */
package datasource;

public class BadContentTypeException extends HttpSourceException {
    public BadContentTypeException(String contentType) {
        super("Invalid content type: " + contentType, null, 1);
    }
}
