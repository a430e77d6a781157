/*
 * Declares only an empty nested RouteEntry type with no members.
 */
package route;

public interface RouteGroup {

	interface RouteEntry {		
	}
		
}
