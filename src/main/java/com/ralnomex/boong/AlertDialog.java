/*
 * Declares an empty class with no fields or methods.
 */
package com.ralnomex.boong;

public class AlertDialog {}
