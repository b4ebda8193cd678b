/*
 * Calls takePicture on the controller when a message with code 40 arrives on this handler's
 * looper; every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    final CameraTakeController takeController;

    MessageHandler(CameraTakeController takeController) {
        this.takeController = takeController;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 40:
            {
                takeController.takePicture();
                break;
            }
        }
    }
}
