/*
 * Declares one no-argument initialize hook for implementers to perform setup.
 */
package unnamed;

public interface Initializable {

    void initialize();
}
