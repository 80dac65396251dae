/*
 * A step run on a database object that returns any result; EventStore runs these inside a
 * transaction.
 */
package eventstore;

public interface DbFunction {
    Object apply(Object database);
}
