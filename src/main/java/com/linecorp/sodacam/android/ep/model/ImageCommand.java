/*
 * Commands run against a ControllerOwner as suspending calls that take a coroutine Continuation.
 * ShowOriginalImageCommand sets whether the photo editor shows the original image and finishes at
 * once. Its equality depends only on the show flag.
 */
package com.linecorp.sodacam.android.ep.model;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.ControllerOwner;

public interface ImageCommand {

    /**
     * execute command
     */
    abstract Object execute(ControllerOwner controller, Continuation<? super Unit> $completion);

    final class ShowOriginalImageCommand implements ImageCommand {
        private final boolean show;

        public ShowOriginalImageCommand(boolean show) {
            this.show = show;
        }

        @Override
        public Object execute(ControllerOwner controller, Continuation $completion) {
            controller.getPhotoEditor().showOriginalImage(this.show);
            // Returning Unit directly means this command never suspends.
            return Unit.INSTANCE;
        }

        /**
         * Two commands are equal exactly when their show flags match, so equal commands also share
         * the same Boolean.hashCode.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ShowOriginalImageCommand) || this.show != ((ShowOriginalImageCommand) other).show) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return Boolean.hashCode(this.show);
        }

        public String toString() {
            return "ShowOriginalImage(show=" + this.show + ")";
        }
    }

    /**
     * The four abstract classes below declare no members, so any subclass must supply execute
     * itself.
     */
    public abstract class NoopCommandA implements ImageCommand {
    }

    public abstract class NoopCommandB implements ImageCommand {
    }

    public abstract class NoopCommandC implements ImageCommand {
    }

    public abstract class NoopCommandD implements ImageCommand {
    }
}
