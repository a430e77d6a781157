/*
 * Immutable value of an Address, a Proxy and a socket address. The constructor rejects nulls, so
 * equals and hashCode can use all three fields without checks.
 */
package route;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {

	public final Address address;
	public final Proxy proxy;
	public final InetSocketAddress socketAddress;
	
	public Route(final Address address, final Proxy proxy, final InetSocketAddress socketAddress) {
	    if (address == null) {
	    	throw new NullPointerException("address == null");
	    }
	    
	    if (proxy == null) {
	    	throw new NullPointerException("proxy == null");
	    }
	    
	    if (socketAddress == null) {
	    	throw new NullPointerException("inetSocketAddress == null");
	    }
	    
	    this.address = address;
	    this.proxy = proxy;
	    this.socketAddress = socketAddress;
	}
	
	@Override
    public boolean equals(final Object o) {
		// Compares the three fields pairwise; instanceof is false for null, so a null argument
		// returns false.
		return (o instanceof Route) && this.address.equals(((Route)o).address) && this.proxy.equals(((Route)o).proxy) 
				&& this.socketAddress.equals(((Route)o).socketAddress);
	}
	
	@Override
    public int hashCode() {
		// Combines the same three fields that equals uses, with 17 and 31, so equal routes get
		// equal hashes; overflow simply wraps.
		int result = 17;
		result = result * 31 + this.address.hashCode();
		result = result * 31 + this.proxy.hashCode();
		result = result * 31 + this.socketAddress.hashCode();
		return result;
	}
	
}
