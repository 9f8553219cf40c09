/*
 * Declares an empty public class with no fields or methods.
 */
package com.lenovo.online.app;

public class OnlineThemesControl {
	
	
	
	
}
