/*
 * Declares an empty public class with no fields or methods.
 */
package com.lenovo.common.ui;

public class FBOptionManager {
}
