/*
 * Holds one saved row as getAllContacts builds it; its values are set only by the constructor.
 */
package com.quasario.openInWhatsapp.module;

/**
 * A contact saved in the app's database.
 */
public class Contact {

    /**
     * The table's row id, the key that removeContactByIdCat deletes by.
     */
    private int id;
    private String name;
    private String number;

    public Contact(int id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
