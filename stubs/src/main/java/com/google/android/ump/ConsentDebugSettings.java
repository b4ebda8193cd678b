// Stand-in for Google's User Messaging Platform SDK (not served from Maven Central): debug settings of a
// consent update (the project passes none).
package com.google.android.ump;

public final class ConsentDebugSettings {
}
