/*
 * Configuration holder whose three dialog resource getters resolve a value through a chain. Each
 * getter first tries the value set here, then the same getter on the wrapped neloConf, then a
 * built-in default. neloConf may itself wrap another configuration, so a lookup walks the chain
 * until it finds a positive id or a null link. toString lists every field, including the wrapped
 * configuration's own text.
 */
package unnamed;

import java.lang.annotation.Annotation;

public class Nelo2Configuration implements TypeMarkerAnnotation {
    private Boolean debug;
    private Boolean enableSendLogCatEvents;
    private Boolean enableSendLogCatMain;
    private Boolean enableSendLogCatRadio;
    private TypeMarkerAnnotation neloConf;
    /**
     * Resource ids of 0 or less count as unset and defer to neloConf.
     */
    int resDialogIcon = 0;
    int resDialogTitle = 0;
    int resDialogText = 0;
    private String collectorUrl = null;
    /**
     * -1 here and null in the fields below mark settings that were not given.
     */
    private int serverPort = -1;
    private String projectName = null;
    private String projectVersion = null;
    private String logType = null;
    private String logSource = null;
    private DialogMode mode = null;
    private UploadNetworkPolicy sendMode = null;
    private LogType sendInitLog = null;
    private CrashType logLevel = null;

    /**
     * The wrapped configuration supplies fallback values; passing null makes this one the end of
     * the chain.
     */
    public Nelo2Configuration(TypeMarkerAnnotation typeMarkerAnnotation) {
        this.neloConf = typeMarkerAnnotation;
    }

    public int getResDialogIcon() {
        // Example: resDialogIcon 0 with a null neloConf returns the platform's
        // android.R.drawable.ic_dialog_alert; if neloConf resolves to 42, 42 is returned.
        if (this.resDialogIcon > 0) {
            return this.resDialogIcon;
        }
        TypeMarkerAnnotation typeMarkerAnnotation = this.neloConf;
        if (typeMarkerAnnotation != null) {
            // Requires neloConf to be a Nelo2Configuration; the cast recurses into its getter.
            return ((Nelo2Configuration) typeMarkerAnnotation).getResDialogIcon();
        }
        return android.R.drawable.ic_dialog_alert;
    }

    public int getResDialogText() {
        if (this.resDialogText > 0) {
            return this.resDialogText;
        }
        TypeMarkerAnnotation typeMarkerAnnotation = this.neloConf;
        if (typeMarkerAnnotation != null) {
            return ((Nelo2Configuration) typeMarkerAnnotation).getResDialogText();
        }
        // Title and text have no built-in default, so a chain where nothing is set yields 0.
        return 0;
    }

    public int getResDialogTitle() {
        if (this.resDialogTitle > 0) {
            return this.resDialogTitle;
        }
        TypeMarkerAnnotation typeMarkerAnnotation = this.neloConf;
        if (typeMarkerAnnotation != null) {
            return ((Nelo2Configuration) typeMarkerAnnotation).getResDialogTitle();
        }
        return 0;
    }

    public String toString() {
        StringBuilder newBuilder = SodaUtils.newBuilder("Nelo2Configuration{resDialogIcon=");
        newBuilder.append(this.resDialogIcon);
        newBuilder.append(", resDialogTitle=");
        newBuilder.append(this.resDialogTitle);
        newBuilder.append(", resDialogText=");
        newBuilder.append(this.resDialogText);
        newBuilder.append(", neloConf=");
        // neloConf is appended through its own toString, so nested configurations are printed
        // inside this one.
        newBuilder.append(this.neloConf);
        newBuilder.append(", collectorUrl='");
        // Each string field follows a label ending in an opening quote, and '\'' is passed to
        // SodaUtils.appendWithChar together with the next label.
        SodaUtils.appendWithChar(newBuilder, this.collectorUrl, '\'', ", serverPort=");
        newBuilder.append(this.serverPort);
        newBuilder.append(", projectName='");
        SodaUtils.appendWithChar(newBuilder, this.projectName, '\'', ", projectVersion='");
        SodaUtils.appendWithChar(newBuilder, this.projectVersion, '\'', ", logType='");
        SodaUtils.appendWithChar(newBuilder, this.logType, '\'', ", logSource='");
        SodaUtils.appendWithChar(newBuilder, this.logSource, '\'', ", mode=");
        newBuilder.append(this.mode);
        newBuilder.append(", sendMode=");
        newBuilder.append(this.sendMode);
        newBuilder.append(", enableSendLogCatMain=");
        newBuilder.append(this.enableSendLogCatMain);
        newBuilder.append(", enableSendLogCatRadio=");
        newBuilder.append(this.enableSendLogCatRadio);
        newBuilder.append(", enableSendLogCatEvents=");
        newBuilder.append(this.enableSendLogCatEvents);
        newBuilder.append(", debug=");
        newBuilder.append(this.debug);
        newBuilder.append(", sendInitLog=");
        newBuilder.append(this.sendInitLog);
        newBuilder.append(", logLevel=");
        return SodaUtils.appendObjectAndChar(newBuilder, this.logLevel, '}');
    }

    @Override // unnamed.TypeMarkerAnnotation
    public Class<? extends Annotation> annotationType() {
        return null;
    }
}
