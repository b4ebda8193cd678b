/*
 * A read-only List whose elements, typed Nothing?, can only be null.
 */
package unnamed

interface MutableObjectList : List<Nothing?>
