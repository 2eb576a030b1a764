package com.brirazo;

/**
 *	Marker interface with no members.
 * */

public interface AppSocial{ 
}
