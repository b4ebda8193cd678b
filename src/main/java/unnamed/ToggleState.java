/*
 * Four toggle states, each with an upper-case name; fromName matches that name case-sensitively
 * and falls back to None for unknown or null names.
 */
package unnamed;

public enum ToggleState {
    NoSet("NOSET"),
    None("NONE"),
    On("ON"),
    Off("OFF")
    ;

    public final String name;

    ToggleState(final String name) {
        this.name = name;
    }

    public static ToggleState fromName(final String name) {
        for (final ToggleState toggleState : values()) {
            if (toggleState.name.equals(name)) {
                return toggleState;
            }
        }
        return None;
    }
}
