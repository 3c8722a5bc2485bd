/*
 * An immutable pair of two strings set once in the constructor; the util listeners receive it on
 * taps and picks.
 */
package model;

/**
 * A station as the pickers list it: its code and its name.
 */
public final class Station {
    private final String code;
    private final String name;

    public Station(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
