/*
 * Hands out a single shared connector, reusing a ThriftClient while it is open and otherwise
 * building a new one. Port 443 yields an HttpsConnector for the host, and any other port yields a
 * ThriftClient built from the stored settings. The whole lookup runs under the instance lock, so
 * concurrent callers cannot both build a connector.
 */
package unnamed;

import com.nhncorp.nelo2.android.HttpsConnector;

import java.nio.charset.Charset;

public class NeloConnectionProvider
{
    private String host;
    private int port;
    private Charset charset;
    private Connector connector = null;
    /**
     * Holds the value passed as socketTimeout, which goes to ThriftClient as its fourth argument.
     */
    private int version;
    private String protocol;
    /**
     * Read only when a ThriftClient is built, so setDebug affects connectors created afterwards.
     */
    private boolean debug = false;

    public NeloConnectionProvider(String host, int port, Charset defaultCharset, int socketTimeout, String protocolName)
    {
        this.host = host;
        this.port = port;
        this.charset = defaultCharset;
        this.version = socketTimeout;
        this.protocol = protocolName;
    }

    public Connector getConnector() throws Exception
    {
        synchronized (this)
        {
            if (this.connector instanceof ThriftClient && ((ThriftClient)this.connector).isOpen())
            {
                if (this.debug)
                {
                }
                return this.connector;
            }

            // A ThriftClient that is no longer open is disposed before it is replaced. An
            // HttpsConnector never passes the reuse test, so each call on port 443 makes a new
            // one.
            if (this.connector instanceof ThriftClient)
            {
                if (this.debug)
                {
                }
                ((ThriftClient)this.connector).dispose();
            }
            this.connector = null;

            if (this.port == 443) {
                if (this.debug) {
                }
                this.connector = new HttpsConnector(this.host);
            } else {
                if (this.debug) {
                }
                this.connector = new ThriftClient(this.host, this.port, this.charset, this.version, this.protocol, this.debug);
            }
            return this.connector;
        }
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }
}
