/*
 * Signals that a media query ran before any source was set.
 */
package com.fendezo.viewcomponent.xml.video

class VCMediaDataSourceNotSetException(
    message: String = "DataSource must be set before use."
) : IllegalStateException(message)
