package com.dalrirex.trotamundos.enums;

/**
 * The role of a user, stored by its value (the server's "Rol").
 */
public enum TypeUser {
    USER(1);

    private final int value;

    TypeUser(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
