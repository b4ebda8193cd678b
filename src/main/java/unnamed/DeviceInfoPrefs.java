/*
 * Keeps device capability settings in one private SharedPreferences file: max texture size, device
 * level, PBO toggle, image-reader flags and a remote-setting timestamp. Every getter reads the
 * file afresh, and every setter writes with apply(), so later reads in the process see the value
 * at once while the disk write finishes in the background. setMaxTextureSize links the values: on
 * a changed size it re-detects and stores the device level, then logs a launch event carrying the
 * level letter. The timestamp accessors are static and the rest go through getInstance.
 */
package unnamed;

import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

import com.fendezo.workbag.devicelevel.DeviceLevel;

public class DeviceInfoPrefs {

    private static final String FILE_NAME = "deviceInfo_pref";
    private static final String PREF_KEY_NEW_MAX_TEXTURE_SIZE = "PREF_KEY_NEW_MAX_TEXTURE_SIZE";
    private static final String PREF_NEW_KEY_DEVICE_LEVEL = "PREF_NEW_KEY_DEVICE_LEVEL";
    private static final String USE_PBO = "USE_PBO";
    private static final String USE_IMAGE_READER = "USE_IMAGE_READER";
    private static final String CAN_CHECKED_USING_IMAGE_READER = "CAN_CHECKED_USING_IMAGE_READER";
    private static final String REMOTE_SETTING_TIME = "REMOTE_SETTING_TIME";

    private static TaggedLogger	LOG 						= LoggerFactory.DEVICE_INFO;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DeviceInfoPrefs instance = null;

    private DeviceInfoPrefs() {
    }

    public static long getRemoteSettingTime() {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
        // Returns 0 when no time has been stored.
        return prefs.getLong( REMOTE_SETTING_TIME, 0 );
    }

    public static void setRemoteSettingTime( long l ) {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( REMOTE_SETTING_TIME, l );
        editor.apply();
    }

    public static DeviceInfoPrefs getInstance() {
        if ( instance == null ) {
            instance = new DeviceInfoPrefs();
        }
        return instance;
    }

    public int getMaxTextureSize() {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences(FILE_NAME, SodaApplication.MODE_PRIVATE);
        return prefs.getInt(PREF_KEY_NEW_MAX_TEXTURE_SIZE, DeviceLevelHelper.DEFAULT_MAX_TEXTURE_SIZE);
    }

    public ToggleState getPboType() {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences(FILE_NAME, SodaApplication.MODE_PRIVATE);
        // A missing key falls back to the name of ToggleState.None, which fromName maps back to a
        // state.
        String string = prefs.getString(USE_PBO, ToggleState.None.name);
        return ToggleState.fromName(string);
    }

    public boolean isUseImageReader() {
        return SodaUtils.getPrefBoolean( FILE_NAME, SodaApplication.MODE_PRIVATE, USE_IMAGE_READER, false );
    }

    public boolean isImageReaderChecked() {
        // Defaults to true, and setUseImageReader turns it false whatever value it stores.
        return SodaUtils.getPrefBoolean( FILE_NAME, SodaApplication.MODE_PRIVATE, CAN_CHECKED_USING_IMAGE_READER, true );
    }


    public void setMaxTextureSize( int maxTextureSize ) {
        // Compared with the stored value, or with the default when none is stored, so a first call
        // passing exactly the default size does not trigger level detection.
        boolean levelTextureSizeChanged = ( maxTextureSize != getMaxTextureSize() );

        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt( PREF_KEY_NEW_MAX_TEXTURE_SIZE, maxTextureSize );
        editor.apply();

        // The new size is already applied before detection runs, and the level code is written
        // only when the size changed.
        if ( levelTextureSizeChanged ) {
            DeviceLevel deviceLevel = DeviceLevelHelper.detectDeviceLevel();
            LOG.debug( "SodaApplication : 1" + deviceLevel );
            AceLogger.logDeviceLevel( deviceLevel );

            SharedPreferences prefs2 = SodaApplication.getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
            SharedPreferences.Editor editor2 = prefs2.edit();
            editor2.putString( PREF_NEW_KEY_DEVICE_LEVEL, deviceLevel.getCode() );
            editor2.apply();
        }

        String lv = "";
        // The default branch covers LEVEL_UNKNOWN, which getDeviceLevel returns when no level was
        // ever stored, and any other level.
        switch ( getDeviceLevel() ) {
            case LEVEL_C:
                lv ="C";
                break;
            case LEVEL_B:
                lv ="B";
                break;
            case LEVEL_A:
                lv ="A";
                break;
            case LEVEL_S:
                lv ="S";
                break;
            default:
                lv = "UnKnown";
                break;
        }

        // Logged on every call, whether or not the size changed.
        AceLogger.logEvent( "app", "launch", "start", "lv:" + lv );
    }

    public DeviceLevel getDeviceLevel() {
        SharedPreferences prefs = SodaApplication.getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
        // The unknown level's code is passed to fromCode when no level has been stored yet.
        String dl = prefs.getString( PREF_NEW_KEY_DEVICE_LEVEL, DeviceLevel.LEVEL_UNKNOWN.getCode() );
        return DeviceLevel.fromCode( dl );
    }

    public void setUseImageReader( boolean b ) {
        SharedPreferences prefs = SodaApplication. getContext().getSharedPreferences( FILE_NAME, SodaApplication.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( USE_IMAGE_READER, b );
        // Records that the image-reader check has been done.
        editor.putBoolean( CAN_CHECKED_USING_IMAGE_READER, false );
        editor.apply();
    }
}
