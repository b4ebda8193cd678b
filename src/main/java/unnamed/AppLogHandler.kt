/*
 * Forwards each java.util.logging record to AppLogger2 with its logger name, a level chosen by
 * LogLevelMapper, message and throwable.
 */
package unnamed

import java.util.logging.Handler
import java.util.logging.LogRecord

object AppLogHandler : Handler() {

    override fun publish(record: LogRecord) {
        val loggerName = record.loggerName
        val logLevel = LogLevelMapper.map(record)
        val message = record.message
        val throwable = record.thrown

        AppLogger2.log(loggerName, logLevel, message, throwable)
    }

    /**
     * The handler holds no buffer or resources, so flush and close do nothing.
     */
    override fun flush() {}
    override fun close() {}

}
