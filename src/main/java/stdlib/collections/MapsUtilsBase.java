/*
 * The base class of MapsUtils; it has no members of its own.
 */
package stdlib.collections;

public class MapsUtilsBase {
}
