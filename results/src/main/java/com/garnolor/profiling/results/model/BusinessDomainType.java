/*
 * Lists the business domains that can be detected, each with a display name. parseType maps a
 * display name back to its constant.
 */
package com.garnolor.profiling.results.model;

public enum BusinessDomainType {

    ADDRESS("Address"),
    BANK_ACCOUNT("Bank account number"),
    CITY("City"),
    CONTACT("Contact"),
    COUNTRY("Country"),
    CREDIT_CARD("Credit card number"),
    EMAIL("Email"),
    FILENAME("Filename"),
    GENDER("Gender"),
    IBAN("IBAN"),
    IP_ADDRESS("IP address"),
    IP_ADDRESS_V4("IP address v4"),
    IP_ADDRESS_V6("IP address v6"),
    MAC_ADDRESS("MAC address"),
    NAME("Name"),
    NAME_SURNAME("Name surname"),
    NUMBER("Number"),
    PHONE("Phone number"),
    POSTAL_CODE("Postal code"),
    STATE("State"),
    SURNAME("Surname"),
    SWIFT("SWIFT"),
    URL("URL"),
    /**
     * EMPTY is also what parseType returns for any name it does not recognise.
     */
    EMPTY("");

    private final String name;

    BusinessDomainType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Searches the constants in declaration order and compares display names exactly, with case
     * counting. For example, "Email" gives EMAIL, while "email" or null gives EMPTY.
     */
    public static BusinessDomainType parseType(final String s) {
        for (final BusinessDomainType domain : values()) {
            if (domain.getName().equals(s)) {
                return domain;
            }
        }
        return EMPTY;
    }

}
