/*
 * Replaces only the preference key; this constructor body runs after the parent's field
 * initializer, so the new key sticks.
 */
package fragments;

/**
 * "Partially" page of the cancelled trains screen: the same page view as FullyCancelledFragment,
 * showing the configured link_partially.
 */
public class PartiallyCancelledFragment extends FullyCancelledFragment {
    public PartiallyCancelledFragment() {
        linkKey = "link_partially";
    }
}
