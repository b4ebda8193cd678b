/*
 * A message-less unchecked exception, recognisable only by its type.
 */
package com.linecorp.sodacam.android.beauty.makeup

class MakeupListNotChangedException : RuntimeException()
