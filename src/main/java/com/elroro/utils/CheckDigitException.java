package com.elroro.utils;

/** Thrown when an account number's check digits can't be worked out (e.g. a character outside the IBAN alphabet). */
public class CheckDigitException extends Exception {

    public CheckDigitException(String message) {
        super(message);
    }
}
