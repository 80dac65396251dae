/*
 * Declares no methods and serves only as a common type; PlayerImpl implements it.
 */
package mediacommon;

public interface PlayerApi {
}
