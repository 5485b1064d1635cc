/*
 * Declares an empty public class with no fields or methods.
 */
package com.plugin.cocoex;

public class CocoExNatives {}
