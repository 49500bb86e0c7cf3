/*
 * Holds the cards base URL in a public, non-final static field.
 */
package config;

public class CardApi {

    public static String cardsBaseUrl = "https://mobility.bank.example/api/v1/cards/";
}
