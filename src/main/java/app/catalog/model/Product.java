/*
 * A catalogue product built from one entry of the product list answer. Each text field is read
 * through the text helper, so a missing key gives an empty string and never null. The contractable
 * flag is derived from CONTRATABLE.
 */
package app.catalog.model;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A product of the catalogue, as the catalogue command lists it under PRODUCTOS.
 */
public class Product implements Serializable {

    private final String id;
    private final String title;
    private final String body;
    private final String imageUrl;
    private final String imageUrlLow;
    private final String imageUrlHigh;
    private final String url;
    private final boolean contractable;

    public Product(Hashtable<?, ?> data) {
        id = text(data, "ID");
        title = text(data, "TITULO");
        body = text(data, "TEXTO");
        imageUrl = text(data, "URL_IMAGEN");
        imageUrlLow = text(data, "URL_IMAGEN_BAJA");
        imageUrlHigh = text(data, "URL_IMAGEN_ALTA");
        url = text(data, "URL");
        // Only "S", in either case, makes the product contractable; "N", any other value or a
        // missing key gives false.
        contractable = "S".equalsIgnoreCase(text(data, "CONTRATABLE"));
    }

    private static String text(Hashtable<?, ?> data, String key) {
        Object value = data.get(key);
        // Values that are not strings are kept as their toString text, so an Integer 5 becomes
        // "5".
        return value == null ? "" : value.toString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlLow() {
        return imageUrlLow;
    }

    public String getImageUrlHigh() {
        return imageUrlHigh;
    }

    public String getUrl() {
        return url;
    }

    public boolean isContractable() {
        return contractable;
    }
}
