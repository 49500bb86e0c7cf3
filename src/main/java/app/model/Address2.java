/*
 * Holds a postal address and joins its four parts into one display line.
 */
package app.model;

import java.io.Serializable;

public class Address2 implements Serializable {

    private String street;
    private String number;
    private String city;
    private String province;


    /**
     * Takes number before street, the reverse of the order toDisplayString prints them.
     */
    public Address2(String number, String street, String city, String province) {
        this.number = number;
        this.street = street;
        this.city = city;
        this.province = province;
    }

    /**
     * For street "Main St", number "5", city "Town" and province "Region", this gives "Main St, 5
     * Town, Region"; a null part prints as null.
     */
    public String toDisplayString() {
        return street + ", " + number + " " + city + ", " + province;
    }
}
