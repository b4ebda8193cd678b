/*
 * Mutable counter paired with a FlushResult, starting at zero and SUCCESS.
 */
package unnamed;

import com.facebook.appevents.FlushResult;

class ResultHolder
{
    public int counter = 0;
    public FlushResult result = FlushResult.SUCCESS;
}
