/*
 * A LoggedTask whose runTask does nothing, so running it has no effect.
 */
package com.linecorp.sodacam.android.utils.concurrent;

final class EmptyTask extends LoggedTask {

	@Override
	protected void runTask() throws Exception {
	}
}
