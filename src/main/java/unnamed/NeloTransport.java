/*
 * Builds crash and log events carrying device, user and session details and sends them to a report
 * server, saving them on the device instead when a check on the context and send mode fails. The
 * constructor validates the version string, copies the settings into the NeloConfig handle and
 * creates a NeloConnectionProvider through connect. buildCrashLog validates the handle, gets the
 * common fields from createLogData, then adds the device dump, session and optional logcat text,
 * which readLogcat gets by running LogcatReader and waiting for it. sendLog takes the lock, checks
 * the event and the provider, then sends, saves, or retries once on a NeloException.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;

public class NeloTransport {

    /**
     * createLogData reads the host under the key "host" here and stores a newly computed value
     * when the lookup returns null.
     */
    private final com.nhncorp.nelo2.android.util.d<String, String> hostCache;
    /**
     * Shared configuration that every event is built from; the constructor, validateConfig, the
     * setters and createLogData all read or change it.
     */
    private NeloConfig handle = new NeloConfig();
    /**
     * Created at most once by connect, which returns early when it is already set; sendLog calls
     * connect again only while it is null.
     */
    private NeloConnectionProvider web = null;
    /**
     * Default port, used only when the port given to connect is zero or negative.
     */
    private int port = 10006;
    /**
     * Passed to each NeloConnectionProvider; it is separate from the handle's timeout that
     * validateConfig checks.
     */
    private int timeout = 10000;
    private boolean debug = false;

    private boolean enableLogcatMain = false;
    private boolean enableLogcatRadio = false;
    private boolean enableLogcatEvents = false;
    private boolean rooted = false;
    /**
     * Read by sendLog and getSendMode; setSendMode keeps it equal to the handle's copy.
     */
    private UploadNetworkPolicy sendMode = UploadNetworkPolicy.ALL;
    private String carrier = "Unknown";
    private String countryCode = "Unknown";
    private String locale = "Unknown";
    private String instanceName = "NELO_Default";
    /**
     * Serializes sendLog; being reentrant, it lets the retry call inside sendLog take it again on
     * the same thread.
     */
    private Lock lock = new ReentrantLock();
    private String charsetName = "UTF-8";

    public NeloTransport(Context context
            , String projectKeyParam
            , String projectVersion
            , String serverAddr
            , int srcPort
            , String userID
            , String neloInstallationID
            , String sessionID
            , boolean isDebug) throws NeloException {
        // A null or empty version throws first; then the first character must be an ASCII letter
        // or digit and the rest letters, digits or dots, so "1.0.3" and "v2" pass while ".1",
        // "1-0" and "1 0" throw.
        if (TextUtils.isEmpty(projectVersion)) {
            throw new NeloException("Version string is invalid.");
        }

        if (!CharUtils.isAsciiAlphanumeric(projectVersion.charAt(0))) {
            throw new NeloException("Version string is invalid.");
        }

        for (int i = 1; i < projectVersion.length(); ++i) {
            char c = projectVersion.charAt(i);
            if ((c != '.') && (!CharUtils.isAsciiAlphanumeric(c))) {
                throw new NeloException("Version string is invalid.");
            }
        }


        // Only the fields below are set here; the handle's log type, log source, send mode and
        // custom messages are left to the setters.
        this.debug = isDebug;

        this.handle.projectName = projectKeyParam;
        this.handle.projectVersion = projectVersion;

        this.handle.serverAddress = serverAddr;
        this.handle.serverPort = srcPort;

        this.handle.userId = userID;
        this.handle.sessionId = sessionID;
        this.handle.installId = neloInstallationID;


        this.handle.context = context;

        hostCache = new com.nhncorp.nelo2.android.util.d<>(10000L, 500L);
        // connect receives the raw arguments, so an empty address or non-positive port is replaced
        // there, while the handle keeps the values as given and validateConfig later rejects them.
        connect(serverAddr, srcPort, isDebug);
    }

    private void connect(String serverAddr, int srcPort, boolean isDebug) {
        // The null check and the creation run under the object's monitor, so two callers cannot
        // both create a provider.
        synchronized (this) {
            if (this.web != null) {
                return;
            }

            String targetAddr = "127.0.0.1";
            if ((serverAddr != null) && (serverAddr.length() > 0)) {
                targetAddr = serverAddr;
            }

            int port = this.port;
            if (srcPort > 0) {
                port = srcPort;
            }
            this.web = new NeloConnectionProvider(targetAddr, port, Charset.forName("UTF-8"), this.timeout, "thrift");
            this.web.setDebug(isDebug);
        }
    }

    /**
     * Checks run in order and stop at the first failure; an empty user id is replaced with "-"
     * only when every earlier check passes, and that case never throws.
     */
    private void validateConfig() throws NeloException {
        if (TextUtils.isEmpty(this.handle.serverAddress)) {
            throw new NeloException("Report Server address is invalid");
        } else if (this.handle.serverPort <= 0) {
            throw new NeloException("Report Server port is invalid");
        } else if (TextUtils.isEmpty(this.handle.projectName)) {
            throw new NeloException("Application id is invalid");
        } else if (this.handle.timeout < 0) {
            throw new NeloException("Timeout is negative");
        } else if (TextUtils.isEmpty(this.handle.userId)) {
            this.handle.userId = "-";
        }

    }

    /**
     * Blocks the calling thread until LogcatReader finishes, because get() waits for the
     * background result; a null or empty result, an interruption or a failure in the task all give
     * "-".
     */
    public String readLogcat(String logcatType) {
        String result = "-";
        try {
            result = new LogcatReader().execute(logcatType).get();
            result = StringUtils.defaultIfEmpty(result, "-");
        } catch (InterruptedException e) {
            Log.w("[NELO2] Transport", "[getLogcatInfo] InterruptedException occur : " + e);
        } catch (ExecutionException e) {
            Log.w("[NELO2] Transport", "[getLogcatInfo] ExecutionException occur : " + e);
        }

        return result;
    }

    public String getUserId() {
        return handle.userId;
    }

    public void removeCustomMessage(String key) {
        // Removing before any message was added does nothing, since addCustomMessage creates the
        // map on first use.
        if (handle.customMessages != null) {
            handle.customMessages.remove(key);
        }
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setEnableLogcatEvents(boolean enableLogcatEvents) {
        this.enableLogcatEvents = enableLogcatEvents;
    }

    public void setEnableLogcatMain(boolean enableLogcatMain) {
        this.enableLogcatMain = enableLogcatMain;
    }

    public void setEnableLogcatRadio(boolean enableLogcatRadio) {
        this.enableLogcatRadio = enableLogcatRadio;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    /**
     * A null or empty key throws; otherwise the map is created on first use and a repeated key
     * replaces its earlier value, a null value included. The result is true whenever no exception
     * is thrown.
     */
    public boolean addCustomMessage(String key, String value) throws NeloException {
        if (TextUtils.isEmpty(key)) {
            throw new NeloException("CustomMessage Key is invalid");
        } else {
            if (handle.customMessages == null) {
                this.handle.customMessages = new HashMap<String, String>();
            }

            this.handle.customMessages.put(key, value);
            return true;
        }
    }

    public void setSendMode(UploadNetworkPolicy sendMode) {
        handle.sendMode = sendMode;
        this.sendMode = sendMode;
    }

    public String getLogSource() {
        // Falls back to "nelo2-android" while the handle's source is null or empty; setLogSource
        // refuses empty values.
        if (TextUtils.isEmpty(handle.logSource)) {
            return "nelo2-android";
        } else {
            return handle.logSource;
        }
    }

    public String getLogType() {
        if (TextUtils.isEmpty(handle.logType)) {
            return "nelo2-log";
        } else {
            return handle.logType;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public NeloConfig getHandle() {
        return handle;
    }

    public boolean setLogSource(String source) throws NeloException {
        if (source == null || source.length() == 0) {
            throw new NeloException("Log Source  is invalid");
        } else {
            handle.logSource = source;
            return true;
        }
    }

    public UploadNetworkPolicy getSendMode() {
        return sendMode;
    }

    public boolean setLogType(String type) throws NeloException {
        if (type == null || type.length() == 0) {
            throw new NeloException("Log Type  is invalid");
        } else {
            handle.logType = type;
            return true;
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    protected String describe() {
        StringBuilder builder = SodaUtils.newBuilder("Transport{");
        builder.append("handle=").append(handle);
        builder.append("\n, port=").append(port);
        builder.append("\n, timeout=").append(timeout);
        builder.append("\n, debug=").append(debug);
        builder.append("\n, enableLogcatMain=").append(enableLogcatMain);
        builder.append("\n, enableLogcatRadio=").append(enableLogcatRadio);
        builder.append("\n, enableLogcatEvents=").append(enableLogcatEvents);
        builder.append("\n, isRooted=").append(rooted);
        builder.append("\n, neloSendMode=").append(sendMode);
        builder.append("\n, carrier=").append('\'');
        SodaUtils.appendWithChar(builder, carrier, '\'', "\n, countryCode='");
        SodaUtils.appendWithChar(builder, countryCode, '\'', "\n, locale='");
        SodaUtils.appendWithChar(builder, locale, '\'', "\n, instancename='");
        SodaUtils.appendWithChar(builder, instanceName, '\'', "\n, charsetName='");
        builder.append(charsetName).append('\'').append("\n").append('}');
        return builder.toString();
    }

    public NeloEvent buildCrashLog(CrashType crashType, String location, String errorCode, String body, byte[] message
            , String sessionId, Throwable throwable) throws NeloException, IOException, ClassNotFoundException {
        // Configuration is validated before anything is built, so a bad server address, port,
        // project name or timeout throws NeloException and no event is returned.
        this.validateConfig();
        if (this.debug) {

        }

        // A null or empty body becomes "Nelo Crash Log", the crash type's enum name is stored as
        // the logLevel field, and the current time is the send time.
        NeloEvent thriftLogData = this.createLogData(StringUtils.defaultIfEmpty(body, "Nelo Crash Log")
                , crashType.name()
                , errorCode
                , location
                , System.currentTimeMillis()
                , throwable);
        thriftLogData.setLoggerName(instanceName);

        // The device report comes back as bytes and is decoded as UTF-8 into the DmpData field.
        thriftLogData.putCustomField("DmpData", new String(DeviceInfoReporter.buildDeviceInfo(this.handle, throwable), "UTF-8"));
        // This overrides the log source that createLogData took from getLogSource.
        thriftLogData.setLogSource("CrashDump");
        // createLogData already put the handle's session id; it is replaced only when a session id
        // is passed, with an empty one stored as "-".
        if (sessionId != null) {
            thriftLogData.putCustomField("SessionID", StringUtils.defaultIfEmpty(sessionId, "-"));
        }

        if (this.debug) {

        }

        // Each enabled buffer costs a blocking logcat run through readLogcat; a buffer that yields
        // nothing is stored as "-".
        if (this.enableLogcatMain) {
            thriftLogData.putCustomField("LogcatMain", readLogcat("main"));
        }

        if (this.enableLogcatRadio) {
            thriftLogData.putCustomField("LogcatRadio", readLogcat("radio"));
        }

        if (this.enableLogcatEvents) {
            thriftLogData.putCustomField("LogcatEvents", readLogcat("events"));
        }

        if (this.debug) {

        }

        return thriftLogData;

    }

    /**
     * The event is sent when the check on the context and send mode returns true, and otherwise
     * saved to the device unless the mode is ONLY_WIFI_WITHOUT_FILE_SAVE. Any NeloException in the
     * try, including the checks below, leads to one more call with retryFlag false, whose own
     * NeloException is only logged; other exceptions are logged without a retry.
     */
    public void sendLog(NeloEvent neloEvent, boolean retryFlag) {
        ThriftClient connector = null;
        this.lock.lock();

        try {
            if (neloEvent == null) {
                Log.e("[NELO2] Transport", "[Transport] sendNeloEvent : logData is null");
                throw new NeloException("Log Information is null.");
            }

            // A missing provider is recreated from the handle's address and port, which connect
            // defaults when they are empty or non-positive.
            if (this.web == null) {
                Log.w("[NELO2] Transport", "[Transport] sendNeloEvent : connectorFactory is null");
                this.connect(this.handle.serverAddress, this.handle.serverPort, this.debug);
            }

            if (this.web == null) {
                Log.e("[NELO2] Transport", "[Transport] sendNeloEvent : connectorFactory create failed");
                throw new NeloException("connectorFactory is null");
            }

            // Both fields are required; createLogData copies them from the handle, so an empty
            // project name or version there ends the send at this point.
            if (TextUtils.isEmpty(neloEvent.getProjectName()) || TextUtils.isEmpty(neloEvent.getProjectVersion())) {
                Log.e("[NELO2] Transport", "[Transport] sendNeloEvent : required field is missing > projectName : " + neloEvent.getProjectName() + " / projectVersion : " + neloEvent.getProjectVersion());
                throw new NeloException("Project Information is null");
            }

            if (this.debug) {

            }

            String logData = "[Transport] check network and nelo send mode : " + this.sendMode;
            // When this returns true the event goes out through a fresh connector that the finally
            // block closes; if createConnector returns null the event is dropped without an error.
            if (com.nhncorp.nelo2.android.util.f.a(this.handle.context, this.sendMode)) {
                connector = (ThriftClient) this.web.createConnector();

                if (connector != null) {
                    connector.sendEvent(neloEvent, retryFlag);
                    if (this.debug) {
                        String logMessage = "[Transport] sending log data  [server : " + this.handle.serverAddress + " / port : " + this.handle.serverPort + "] :  \n" + neloEvent;

                    }
                }

                // Returning here still runs the finally block, which closes the connector and
                // releases the lock.
                return;
            } else {
                // Without a usable network the event is stored on the device unless the mode forbids saving
                if (this.sendMode != UploadNetworkPolicy.ONLY_WIFI_WITHOUT_FILE_SAVE) {
                    if (this.debug) {

                    }

                    // The file handler comes from the storage for this instance name, and its size
                    // limit is set from that storage before each save.
                    NeloFileHandler fileHandler = NeloStorage.getInstance(this.instanceName).getFileHandler();
                    fileHandler.setMaxFileSize(NeloStorage.getMaxFileSize(this.instanceName));
                    fileHandler.saveNeloEventToDevice(neloEvent);
                }
            }

        } catch (NeloException ex) {
            if (retryFlag) {
                if (this.debug) {

                }

                String logMessage = "[NELO2] sendNeloEvent Retry (" + System.currentTimeMillis() + ") : Error Occur Retry to Send log..   \n" + ex.getMessage();
                // The nested call takes the reentrant lock again and releases its own hold; this
                // call's finally then releases the outer one. Passing false stops the chain after
                // one retry.
                this.sendLog(neloEvent, false);
                return;
            } else {
                String logMessage = "[NELO2] sendNeloEvent (" + System.currentTimeMillis() + ") : Retry Error..   \n" + ex.getMessage();
                Log.e("[NELO2] Transport", logMessage);
            }
        } catch (Exception ex) {
            String logMessage = "[NELO2] (" + System.currentTimeMillis() + ") : error occurred.." + ex.toString() + " / message : " + ex.getMessage();
            Log.e("[NELO2] Transport", logMessage);
        } finally {
            // Only a connector created in this call is closed; the lock is released on every path.
            if (connector != null) {
                connector.close();
            }

            this.lock.unlock();
        }

    }

    public NeloEvent buildCrashLog(CrashType crashType, String location, String errorCode, String body, byte[] message
            , String sessionId, BrokenInfo info) throws NeloException, IOException, ClassNotFoundException {
        // Unlike the Throwable overload, this one takes the throwable from info and does not set
        // the logger name.
        this.validateConfig();
        if (this.debug) {

        }

        NeloEvent thriftLogData = this.createLogData(StringUtils.defaultIfEmpty(body, "Nelo Crash Log")
                , crashType.name()
                , errorCode
                , location
                , System.currentTimeMillis()
                , info.throwable);
        thriftLogData.putCustomField("DmpData", new String(DeviceInfoReporter.buildDeviceInfo(this.handle, info.throwable), "UTF-8"));
        thriftLogData.setLogSource("CrashDump");
        if (sessionId != null) {
            thriftLogData.putCustomField("SessionID", StringUtils.defaultIfEmpty(sessionId, "-"));
        }

        if (this.debug) {

        }

        if (this.enableLogcatMain) {
            thriftLogData.putCustomField("LogcatMain", readLogcat("main"));
        }

        if (this.enableLogcatRadio) {
            thriftLogData.putCustomField("LogcatRadio", readLogcat("radio"));
        }

        if (this.enableLogcatEvents) {
            thriftLogData.putCustomField("LogcatEvents", readLogcat("events"));
        }

        if (this.debug) {

        }

        return thriftLogData;
    }

    /**
     * Requires a handle with a context; otherwise it logs and throws. Fields are put in order, so
     * a later put under the same key wins: a throwable with a non-empty stack trace and no
     * location replaces Location with its top stack frame.
     */
    public NeloEvent createLogData(String body, String logLevel, String errorCode, String location, long sendTime, Throwable throwable) throws NeloException {

        if (this.handle != null && this.handle.context != null) {
            NeloEvent thriftLogData = new NeloEvent();
            thriftLogData.setProjectName(this.handle.projectName);
            thriftLogData.setProjectVersion(this.handle.projectVersion);
            thriftLogData.setLogType(this.getLogType());
            thriftLogData.setLogSource(this.getLogSource());
            // The host is looked up under "host" and, on null, computed from the context and
            // stored back for the next event.
            String host = this.hostCache.get("host");
            if (host == null) {
                host = com.nhncorp.nelo2.android.util.f.W(this.handle.context);
                this.hostCache.put("host", host);
            }

            thriftLogData.setHost(host);
            thriftLogData.setBody(body);
            thriftLogData.setSendTime(sendTime);
            thriftLogData.putCustomField("logLevel", logLevel);
            thriftLogData.putCustomField("errorCode", errorCode);
            thriftLogData.putCustomField("UserId", getUserId());
            thriftLogData.putCustomField("Location", location);
            // Each event gets the handle's session id and install id and the user id from
            // getUserId; buildCrashLog may overwrite SessionID afterwards.
            thriftLogData.putCustomField("SessionID", this.handle.sessionId);
            thriftLogData.putCustomField("NeloInstallID", this.handle.installId);
            thriftLogData.putCustomField("Platform", "Android " + Build.VERSION.RELEASE);
            thriftLogData.putCustomField("DeviceModel", Build.MODEL);
            thriftLogData.putCustomField("NeloSDK", "nelo-android-sdk-0.10.2");
            thriftLogData.putCustomField("NetworkType", com.nhncorp.nelo2.android.util.f.V(this.handle.context));
            thriftLogData.putCustomField("Rooted", this.rooted ? "Rooted" : "Not Rooted");
            thriftLogData.putCustomField("Carrier", this.carrier);
            thriftLogData.putCustomField("CountryCode", this.countryCode);
            thriftLogData.putCustomField("Locale", this.locale);
            // The full stack trace goes to Exception; Cause is the cause's toString, or the
            // throwable's own message when it has no cause.
            if (throwable != null) {
                StringWriter ex = new StringWriter();
                PrintWriter printWriter = new PrintWriter(ex);
                throwable.printStackTrace(printWriter);
                thriftLogData.putCustomField("Exception", ex.toString());
                thriftLogData.putCustomField("Cause", throwable.getCause() != null ? throwable.getCause().toString() : throwable.getMessage());
                if (location == null && throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
                    thriftLogData.putCustomField("Location", throwable.getStackTrace()[0].toString());
                }
            }

            // Every entry of the handle's custom message map is added to the event with
            // putCustomMessage.
            if (this.handle.customMessages != null) {
                Iterator iterator = this.handle.customMessages.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    thriftLogData.putCustomMessage(key, this.handle.customMessages.get(key));
                }
            }

            return thriftLogData;
        } else {
            Log.e("[NELO2] Transport", "[Transport] getThriftNeloEvent : Nelo Handle / Context is null");
            throw new NeloException("[Init Error]", " Nelo Handle / Context is null");
        }
    }


    /**
     * Reads one logcat buffer in the background and returns its text.
     */
    public class LogcatReader extends AsyncTask<String, String, String> {
        /**
         * Expects exactly one parameter, the buffer name. The command dumps that buffer once (-d)
         * in threadtime format with every tag at debug level or higher, and the lines are joined
         * with newlines. Empty output gives "-", a wrong parameter count gives null, and an
         * exception gives "-".
         */
        @Override
        protected String doInBackground(String... params) {
            String resultData = "-";


            try {


                if (params != null && params.length == 1) {
                    String logcatBuffer = params[0];
                    StringBuffer sb = new StringBuffer();
                    Process process = Runtime.getRuntime().exec("logcat -b " + logcatBuffer + " -d -v threadtime *:D");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    try {
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                            sb.append("\n");
                        }
                    } finally {
                        // The process is destroyed and the reader closed whether or not reading
                        // fails.
                        process.destroy();
                        bufferedReader.close();
                    }

                    if (sb.length() > 0) {
                        resultData = sb.toString();
                        return resultData;
                    }

                    String msg = "[NELO2] Transport";

                    Log.w(msg, "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : [" + logcatBuffer + "] read size :  " + sb.length());
                    return resultData;
                }

                Log.e("[NELO2] Transport", "[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : parameter length is not 1 > " + params.length);
                resultData = null;
            } catch (IOException e) {
                Log.e("[NELO2] Transport", SodaUtils.newBuilder("[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : get logcat info failed IOException> ")
                        .append(e.toString()).append(" / ").append(e.getMessage()).toString());
            } catch (Exception e) {
                Log.e("[NELO2] Transport", SodaUtils.newBuilder("[Nelo2GetLogcatInfo] Nelo2GetLogcatInfo : get logcat info failed IOException> ")
                        .append(e.toString()).append(" / ").append(e.getMessage()).toString());
            }

            return resultData;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
        }
    }
}
