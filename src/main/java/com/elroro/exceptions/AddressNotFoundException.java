/*
 * Checked exception that adds no fields or constructors beyond Exception.
 */
package com.elroro.exceptions;

public class AddressNotFoundException extends Exception {
}
