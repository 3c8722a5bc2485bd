/*
 * An immutable pair holding the number and name given to the constructor; nothing here checks or
 * formats either string.
 */
package model;

/**
 * A train as the train picker lists it: its number and its name.
 */
public final class TrainItem {
    private final String number;
    private final String name;

    public TrainItem(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
