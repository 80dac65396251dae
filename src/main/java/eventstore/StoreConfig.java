/*
 * Holds a single final loadBatchSize, fixed once by the constructor.
 */
package eventstore;

public class StoreConfig {
    public final int loadBatchSize;

    public StoreConfig(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
