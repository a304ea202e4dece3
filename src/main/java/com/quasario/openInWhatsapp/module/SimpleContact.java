package com.quasario.openInWhatsapp.module;

/**
 * A contact read from the device: its display name and one of its numbers.
 */
public class SimpleContact {

    private String name;
    /**
     * Device text as stored, not normalized: it may hold '+', spaces or brackets.
     */
    private String number;

    public SimpleContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
