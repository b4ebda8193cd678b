/*
 * An empty abstract base type, visible only inside the dialog model package.
 */
package com.fendezo.viewcomponent.compose.dialog.model;

abstract class DialogModelBase {
}
