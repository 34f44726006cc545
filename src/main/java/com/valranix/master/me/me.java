/*
 * Declares an empty class.
 */
package com.valranix.master.me;

public class me {
}
