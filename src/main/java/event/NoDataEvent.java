/*
 * Has no fields, and isNoData always answers true, so any posted instance signals empty.
 */
package event;

/**
 * Posted on the event bus when a result page got an answer without any data.
 */
public final class NoDataEvent {
    public boolean isNoData() {
        return true;
    }
}
