/*
 * Describes one contact field entry: a combined name, enabled and required flags, and an optional
 * extra string that is set by chaining.
 */
package app.enrollment.api;

public class ContactEntry {
    String prefix, extra;
    String fullName;
    boolean enabled, required;

    public ContactEntry(String prefix, String name, boolean enabled, boolean required) {
        this.prefix = prefix;
        // The prefix goes after the name, so name "phone" with prefix "_2" gives "phone_2"; a null
        // name becomes the text "null".
        this.fullName = name + prefix;
        this.enabled = enabled;
        this.required = required;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRequired() {
        return required;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * Returns this, so setExtra can follow the constructor in one expression.
     */
    public ContactEntry setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
