package unnamed;

/**
 * Mutable connection settings. Setters return this so calls can be chained.
 */
public class ConnectionOptions {

    /**
     * timeout for connection wait.
     */
    private int connectTimeout;

    /**
     * timeout for read wait.
     */
    private int readTimeout;

    /**
     * default: false
     */
    private boolean forceChunkStreamMode;

    /**
     * default: false
     */
    private boolean forceKeepAliveOff;

    /**
     * Nothing in this class sets the two force flags, so they stay false.
     */
    public boolean isForceChunkStreamMode() {
        return forceChunkStreamMode;
    }

    public boolean isForceKeepAliveOff() {
        return forceKeepAliveOff;
    }

    /**
     * @param connectTimeout
     *            connection time out
     * @return ConnectionOption after setting given connection time out
     */
    public ConnectionOptions setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * @param readTimeout
     *            read timeout for read operation
     * @return ConnectionOption after setting given read time out
     */
    public ConnectionOptions setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * @return Returns the connection time out
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @return Returns read-Time out time.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        // Lists every field, including the two force flags.
        return SodaUtils.newBuilder("ConnectionOptions [").append("connectTimeout=").append(connectTimeout).append(", readTimeout=")
                .append(readTimeout).append(", forceChunkStreamMode=").append(forceChunkStreamMode)
                .append(", forceKeepAliveOff=").append(forceKeepAliveOff).append("]").toString();
    }
}
