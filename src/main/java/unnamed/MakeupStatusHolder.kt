/*
 * Keeps a MakeupStatusDao privately and declares no members of its own.
 */
package unnamed

class MakeupStatusHolder(
        private val makeupStatusDao: MakeupStatusDao
)
