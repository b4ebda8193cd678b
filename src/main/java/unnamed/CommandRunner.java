package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

/**
 * Runs an AsyncCommand's work without letting its exception escape.
 */
public class CommandRunner {
    /**
     * The command's result; when it throws an Exception, the exception goes to the setter and the
     * result is false.
     */
    public static Boolean runSafely(AsyncCommand command, ExceptionSetter setter) {
        try {
            return command.executeExceptionSafely();
        } catch (Exception e) {
            setter.setException(e);
            return false;
        }
    }
}
