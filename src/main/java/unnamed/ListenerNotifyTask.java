/*
 * Hands a new HTTP/2 stream to the connection's listener. If the listener throws IOException, the
 * failure is logged with the connection's hostname and the stream is closed with PROTOCOL_ERROR.
 * An IOException from that close is ignored.
 */
package unnamed;

import java.io.IOException;

class ListenerNotifyTask extends NamedTask {
   final Http2Connection.ReaderRunnable owner;
   final Http2Stream stream;

   ListenerNotifyTask(Http2Connection.ReaderRunnable owner, String name, Object[] args, Http2Stream stream) {
      super(name, args);
      this.owner = owner;
      this.stream = stream;
   }

   @Override
   public void execute() {
      try {
         this.owner.outer.listener.onStream(this.stream);
      } catch (IOException e) {
         LogPlatform platform = LogPlatform.get();
         StringBuilder message = SodaUtils.newBuilder("Http2Connection.Listener failure for ");
         message.append(this.owner.outer.hostname);
         platform.log(4, message.toString(), e);

         try {
            this.stream.close(ErrorCode.PROTOCOL_ERROR);
         } catch (IOException ignored) {
         }
      }

   }
}
