package route;

/**
 * The address that a Route leads to.
 */
public final class Address {
}
