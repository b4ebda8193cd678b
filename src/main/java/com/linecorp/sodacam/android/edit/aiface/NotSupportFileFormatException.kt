/*
 * Declares an unchecked exception carrying no message or cause, recognized by type.
 */
package com.linecorp.sodacam.android.edit.aiface

class NotSupportFileFormatException : RuntimeException()
