/*
 * A SelectClause0 built from a given clause object and registration function, with an optional
 * cancellation handler that defaults to null.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.selects.SelectClause0

@InternalCoroutinesApi
class SelectClauseHolder(
    override val clauseObject: Any,
    override val regFunc: SuspendFunction3,
    override val onCancellationConstructor: SuspendFunction3? = null,
) : SelectClause0 {
    /**
     * Fixed for every instance; it is taken from SelectFunctions once, when the holder is built.
     */
    override val processResFunc: SuspendFunction3 = SelectFunctions.defaultProcessResFunc()
}
