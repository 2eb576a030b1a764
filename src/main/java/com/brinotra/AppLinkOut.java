/*
 * Marker interface that adds nothing to the Configuable contract.
 */
package com.brinotra;

public interface AppLinkOut extends Configuable {
	
}
