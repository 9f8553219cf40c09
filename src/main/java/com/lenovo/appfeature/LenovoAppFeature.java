/*
 * Holds one mutable static project identifier, initially "A820".
 */
package com.lenovo.appfeature;

public class LenovoAppFeature {
	public static  String mProject = "A820";
}
