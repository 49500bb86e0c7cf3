/*
 * Checked exception carrying a message and, optionally, the underlying cause that triggered it.
 */
package es.allatro.bancamovil.operations.contrataciontarjetas;

public class AddressNotFoundException extends Exception {

	public AddressNotFoundException(String message) {
		super(message);
	}

	public AddressNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
