/*
 * Predicate on an ExpansionView that reports whether the view passes.
 */
package unnamed;

import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionView;

public interface ExpansionFilter {
    boolean test(ExpansionView view);
}
