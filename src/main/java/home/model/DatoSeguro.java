/*
 * Title and value pair with no setters. The no-argument constructor leaves both fields null, which
 * callers reading them must handle.
 */
package home.model;

public class DatoSeguro {

    private String title;
    private String value;

    public DatoSeguro() {}

    public DatoSeguro(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
