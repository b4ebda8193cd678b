package unnamed;

import kotlinx.coroutines.flow.Flow;

/**
 *  This class is intended to enable extending Flow
 */
public abstract class BaseFlow implements Flow {
}
