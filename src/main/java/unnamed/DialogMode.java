/*
 * Three dialog modes as plain constants with no fields or behavior.
 */
package unnamed;

public enum DialogMode {
    SLIENT,
    DIALOG,
    NONE
}
