/*
 * Collects contact details as string key/value pairs under fixed keys, plus a separate free-form
 * metadata map, and builds them only through Builder. Builder wraps a single instance and fills it
 * in through private methods, and build returns that instance itself. Null values are skipped, so
 * a key never set is simply absent from the attributes map.
 */
package com.selvenor.systems.android.chat.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ContactAttributes {

    /**
     * getAttributes and getContactMetadata return these maps themselves, so callers that change
     * them change this object.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, String> metadata = new HashMap<>();

    private ContactAttributes() {}

    public static ContactAttributes.Builder builder() {
        return new ContactAttributes.Builder();
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getContactMetadata() {
        return metadata;
    }

    /**
     * A second call with the same key replaces the first value. A null value leaves any earlier
     * value in place.
     */
    private void addAttribute(String key, String value) {
        if ( value != null ) {
            this.attributes.put(key, value);
        }
    }

    /**
     * Merges into the existing map, so repeated calls accumulate entries and later keys win.
     */
    private void setContactMetadata(Map<String, String> metadata) {
        if (metadata != null ) {
            this.metadata.putAll(metadata);
        }
    }

    static public final class Builder {

        private final ContactAttributes contactAttributes = new ContactAttributes();

        /**
         * String.valueOf turns a null Integer into the text "null", which is not skipped and is
         * stored as that text; setContactOrderId behaves the same.
         */
        public ContactAttributes.Builder setContactWscuid(Integer wscuid) {
            contactAttributes.addAttribute("contactWscuid", String.valueOf(wscuid));
            return this;
        }

        public ContactAttributes.Builder setContactName(String contactName) {
            contactAttributes.addAttribute("contactName", contactName);
            return this;
        }

        public ContactAttributes.Builder setContactEmail(String contactEmail) {
            contactAttributes.addAttribute("contactEmail", contactEmail);
            return this;
        }

        public ContactAttributes.Builder setContactOrderId(Integer orderId) {
            contactAttributes.addAttribute("contactOrderId", String.valueOf(orderId));
            return this;
        }

        public ContactAttributes.Builder setContactSku(String sku) {
            contactAttributes.addAttribute("contactSku", sku);
            return this;
        }

        public ContactAttributes.Builder setContactDevice(String device) {
            contactAttributes.addAttribute("contactDevice", device);
            return this;
        }

        public ContactAttributes.Builder setContactPage(String page) {
            contactAttributes.addAttribute("contactPage", page);
            return this;
        }

        public ContactAttributes.Builder setContactTopic(String topic) {
            contactAttributes.addAttribute("contactTopic", topic);
            return this;
        }

        public ContactAttributes.Builder setContactCountryCode(String countryCode) {
            contactAttributes.addAttribute("contactCountryCode", countryCode);
            return this;
        }

        public ContactAttributes.Builder setContactMetadata(Map<String, String> metadata) {
            contactAttributes.setContactMetadata(metadata);
            return this;
        }

        public ContactAttributes.Builder setIsMediaDeriverableToCustomer(boolean isMediaDeriverableToCustomer) {
            contactAttributes.addAttribute("isMediaDeriverableToCustomer", String.valueOf(isMediaDeriverableToCustomer));
            return this;
        }

        public ContactAttributes.Builder setBeginTime(Date beginTime) {
            // The date is formatted in the default time zone and locale, so the text carries the
            // device's UTC offset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            contactAttributes.addAttribute("beginTime", simpleDateFormat.format(beginTime));
            return this;
        }

        public ContactAttributes.Builder setHelpClientVersion(String helpClientVersion) {
            contactAttributes.addAttribute("helpClientVersion", helpClientVersion);
            return this;
        }

        public ContactAttributes.Builder setPreferredUserJid(String preferredUserJid) {
            contactAttributes.addAttribute("preferredUserJid", preferredUserJid);
            return this;
        }

        public ContactAttributes.Builder setPreferredUserName(String preferredUserName) {
            contactAttributes.addAttribute("preferredUserName", preferredUserName);
            return this;
        }

        public ContactAttributes.Builder setPreferredUserLogin(String preferredUserLogin) {
            contactAttributes.addAttribute("preferredUserLogin", preferredUserLogin);
            return this;
        }

        /**
         * Returns the wrapped instance itself, so one builder yields one shared object.
         */
        public ContactAttributes build() {
            return contactAttributes;
        }
    }
}
