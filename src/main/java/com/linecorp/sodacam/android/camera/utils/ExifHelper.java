/*
 * Reads EXIF metadata from JPEG bytes or a file into an ExifInfo using the metadata-extractor
 * library, and writes an ExifInfo back into a file through Android's ExifInterface. The readers
 * walk every metadata directory and route each tag by directory type to applyIfd0Tag,
 * applySubIfdTag or applyGpsTag, which copy tag descriptions or parsed numbers into the shared
 * ExifInfo. An exception on a single tag is swallowed so the remaining tags are still read, while
 * a failure to read the stream is logged and returns what was filled in so far. Orientation is
 * held as degrees in ExifInfo and converted to and from EXIF codes at both ends.
 */
package com.linecorp.sodacam.android.camera.utils;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

import unnamed.DebugSettings;
import unnamed.Profiler;
import unnamed.SodaUtils;
import unnamed.TaggedLogger;

public class ExifHelper {
    private static final TaggedLogger LOG = new TaggedLogger("ExifHelper");

    /**
     * A null array returns a default ExifInfo, and unreadable data never throws: the parse error
     * is logged and the partly filled object is returned. Here GPS tags are copied one by one as
     * description text, unlike getExifInfoFromFile, which builds the location from the decoded
     * GeoLocation.
     */
    public static ExifInfo getExifInfoFromBytes(byte[] jpegBytes) {
        ExifInfo exifInfo = new ExifInfo();
        if (jpegBytes == null) {
            return exifInfo;
        }
        Profiler profiler = new Profiler(LOG);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(jpegBytes);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(bufferedInputStream);
            // The streams are closed as soon as the metadata is read, since everything needed is
            // then in memory; the finally block closes them again for the path where reading
            // throws.
            inputStream.close();
            bufferedInputStream.close();
            for (Directory directory : metadata.getDirectories()) {
                for (Tag tag : directory.getTags()) {
                    // Per-tag exceptions, such as a null description reaching a replace call or a
                    // failing getInt, are dropped so one bad tag does not end the loop.
                    try {
                        if (directory instanceof ExifIFD0Directory) {
                            applyIfd0Tag(directory, tag, exifInfo);
                        } else if (directory instanceof ExifSubIFDDirectory) {
                            applySubIfdTag(tag, exifInfo);
                        } else if (directory instanceof GpsDirectory) {
                            applyGpsTag(tag, exifInfo);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn(e);
        } finally {
            profiler.tockWithDebug("getExifInfoFromImageData");
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
        return exifInfo;
    }

    /**
     * The angle is brought into 0..359 before matching, so -90 gives 270 (-90 % 360 is -90, plus
     * 360) and 450 gives 90; any angle that is not 90, 180 or 270 after this falls to
     * ORIENTATION_NORMAL.
     */
    static int toExifOrientation(int angle) {
        int degree = angle % 360;
        if (degree < 0) {
            degree += 360;
        }
        switch (degree) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * Reverses toExifOrientation for the three rotation codes only; every other code, including
     * the flipped and transposed ones, maps to 0 degrees.
     */
    static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Routes IFD0 and SubIFD tags the same way as getExifInfoFromBytes, but takes GPS from the
     * library's decoded GeoLocation rather than raw tags, so ExifLocation rebuilds the coordinate
     * strings from numbers and an Android Location is filled too. A null path returns an empty
     * ExifInfo; a missing file or unreadable data is logged and returns what was gathered.
     */
    public static ExifInfo getExifInfoFromFile(String path) {
        ExifInfo exifInfo = new ExifInfo();
        if (path == null) {
            return exifInfo;
        }
        Profiler profiler = new Profiler(LOG);
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            Metadata metadata = ImageMetadataReader.readMetadata(bufferedInputStream);
            fileInputStream.close();
            bufferedInputStream.close();
            for (Directory directory : metadata.getDirectories()) {
                if (directory instanceof ExifIFD0Directory) {
                    for (Tag tag : directory.getTags()) {
                        try {
                            applyIfd0Tag(directory, tag, exifInfo);
                        } catch (Exception ignore) {
                        }
                    }
                } else if (directory instanceof ExifSubIFDDirectory) {
                    for (Tag tag2 : directory.getTags()) {
                        try {
                            applySubIfdTag(tag2, exifInfo);
                        } catch (Exception ignore) {
                        }
                    }
                } else if (directory instanceof GpsDirectory) {
                    GeoLocation geoLocation = ((GpsDirectory) directory).getGeoLocation();
                    // A GPS directory without a usable position yields null and is skipped,
                    // leaving gpsLocation and location as they were.
                    if (geoLocation == null) {
                        continue;
                    }
                    // This constructor passes altitude 0, so the altitude fields stay null, and it
                    // sets no processing method or date and time stamps.
                    exifInfo.gpsLocation = new ExifLocation(geoLocation);
                    // An existing location is kept; otherwise a new Location gets only latitude
                    // and longitude.
                    if (exifInfo.location == null) {
                        exifInfo.location = new Location("gps");
                        exifInfo.location.setLatitude(geoLocation.getLatitude());
                        exifInfo.location.setLongitude(geoLocation.getLongitude());
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn(e);
        } finally {
            profiler.tockWithDebug("getExifInfoFromFile");
            FileUtils.closeQuietly(fileInputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
        return exifInfo;
    }

    /**
     * Sets attributes on the file at path and saves them in place; errors from opening or saving
     * are logged rather than thrown, so the caller cannot tell whether the write happened. The
     * assert throws for a null exifInfo before the file is opened.
     */
    public static void saveExifInfo(String path, ExifInfo exifInfo) {
        Assert.assertNotNull(exifInfo);
        LOG.debug(SodaUtils.newBuilder("exifInfo:").append(exifInfo.toString()).toString());
        try {
            ExifInterface exif = new ExifInterface(path);

            ExifLocation location = exifInfo.gpsLocation;
            if (location != null) {
                setLocationAttributes(exif, location);
            }

            int flash = exifInfo.flash;
            // Integer.MAX_VALUE is the unknown marker from ExifInfo's defaults, so flash and white
            // balance are written only when a reader or caller set them.
            if (flash != Integer.MAX_VALUE) {
                exif.setAttribute(ExifInterface.TAG_FLASH, Integer.toString(flash));
            }
            int whiteBalance = exifInfo.whiteBalance;
            if (whiteBalance != Integer.MAX_VALUE) {
                exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, Integer.toString(whiteBalance));
            }
            float focalLength = exifInfo.focalLength;
            // Exact float equality works here because the unset value is the same constant as
            // ExifInfo's default, never a computed number.
            if (focalLength != 2.1474836E9F) {
                exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, Float.toString(focalLength));
            }
            // Width, height and orientation are written unconditionally, so an untouched ExifInfo
            // writes 0 for both dimensions and ORIENTATION_NORMAL.
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH,
                              Integer.toString(exifInfo.imageHeight));
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, Integer.toString(exifInfo.imageWidth));
            exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                              Integer.toString(toExifOrientation(exifInfo.getOrientation())));

            exif.setAttribute(ExifInterface.TAG_MAKE, exifInfo.make);
            exif.setAttribute(ExifInterface.TAG_MODEL, exifInfo.model);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, exifInfo.userComment);

            // DATETIME is the moment of saving, formatted in the default time zone, not the
            // dateTime field read from DATETIME_ORIGINAL.
            Date date = new Date();
            exif.setAttribute(ExifInterface.TAG_DATETIME,
                              new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH)
                                  .format(date));

            setExifAttributes(exif, exifInfo);

            Profiler tick = new Profiler(LOG);
            tick.tick();
            // The setAttribute calls only stage values in the ExifInterface; nothing reaches the
            // file until this call.
            exif.saveAttributes();
            tick.tockWithInfo("Exif info save completed!!");
        } catch (Exception e) {
            LOG.warn(e);
        }
    }

    /**
     * Tags 271 and 272 copy their description text into make and model. Tag 274 reads the integer
     * value instead of the description, since toDegrees matches numeric orientation codes; a
     * getInt failure propagates to the caller, which drops it.
     */
    private static void applyIfd0Tag(Directory directory, Tag tag, ExifInfo exifInfo) throws Exception {
        switch (tag.getTagType()) {
            case 271:
                exifInfo.make = tag.getDescription();
                return;
            case 272:
                exifInfo.model = tag.getDescription();
                return;
            case 274:
                // Orientation is read as the raw EXIF code and stored as degrees.
                exifInfo.setOrientation(toDegrees(directory.getInt(274)));
                return;
            default:
        }
    }

    /**
     * Most tags keep the library's description text as is. Aperture drops the letter F, so F2.2
     * becomes 2.2, and focal length turns 4.2 mm into "4.2 ", which parseFloat accepts because it
     * trims surrounding whitespace.
     */
    private static void applySubIfdTag(Tag tag, ExifInfo exifInfo) throws Exception {
        boolean fired = true;
        switch (tag.getTagType()) {
            case 33434:
                exifInfo.exposureTime = tag.getDescription();
                return;
            case ExifSubIFDDirectory.TAG_ISO_EQUIVALENT:
                exifInfo.iso = tag.getDescription();
                return;
            case ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL:
                exifInfo.dateTime = tag.getDescription();
                return;
            case ExifSubIFDDirectory.TAG_APERTURE:
                exifInfo.aperture = tag.getDescription().replace("F", "");
                return;
            case ExifSubIFDDirectory.TAG_FLASH:
                // Only the exact text "Flash did not fire" gives 0; every other description is
                // stored as 1.
                if ("Flash did not fire".equals(tag.getDescription())) {
                    fired = false;
                }
                exifInfo.flash = fired ? 1 : 0;
                return;
            case ExifSubIFDDirectory.TAG_FOCAL_LENGTH:
                String description = tag.getDescription().replace(" mm", " ");
                try {
                    exifInfo.focalLength = Float.parseFloat(description);
                    return;
                } catch (Exception e) {
                    LOG.warn(e);
                    // An unparsable focal length is stored as 0, not as the unknown marker, so
                    // saveExifInfo will write 0 for it.
                    exifInfo.focalLength = 0.0f;
                    return;
                }
            case 41987:
                // Only the exact text "Auto white balance" gives 0; any other description gives 1.
                exifInfo.whiteBalance = !"Auto white balance".equals(tag.getDescription())
                    ? 1
                    : 0;
                return;
            default:
                // Tags 40962 and 40963 go to width and height through parseIntTag; every other tag
                // is ignored.
                switch (tag.getTagType()) {
                    case 40962:
                        exifInfo.imageWidth = parseIntTag(tag);
                        return;
                    case 40963:
                        exifInfo.imageHeight = parseIntTag(tag);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Aperture, exposure time and ISO are written only when non-blank, so the empty defaults leave
     * the file's existing values alone; the values are the description strings stored by
     * applySubIfdTag.
     */
    private static void setExifAttributes(ExifInterface exif, ExifInfo exifInfo) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (!StringUtils2.isBlank(exifInfo.aperture)) {
            exif.setAttribute(ExifInterface.TAG_APERTURE, exifInfo.aperture);
        }
        if (!StringUtils2.isBlank(exifInfo.exposureTime)) {
            exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exifInfo.exposureTime);
        }
        if (!StringUtils2.isBlank(exifInfo.iso)) {
            exif.setAttribute(ExifInterface.TAG_ISO, exifInfo.iso);
        }
    }

    /**
     * Each GPS field is written only when non-blank, so a coordinate or altitude that was exactly
     * zero leaves that tag untouched in the file; dateStamp and timeStamp are never written here.
     */
    private static void setLocationAttributes(ExifInterface exif, ExifLocation exifLocation) {
        if (exifLocation != null) {
            if (!StringUtils2.isBlank(exifLocation.processingMethod)) {
                exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD,
                                  exifLocation.processingMethod);
            }

            if (!StringUtils2.isBlank(exifLocation.latitude)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifLocation.latitude);
            }

            if (!StringUtils2.isBlank(exifLocation.latitudeRef)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifLocation.latitudeRef);
            }

            if (!StringUtils2.isBlank(exifLocation.longitude)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifLocation.longitude);
            }

            if (!StringUtils2.isBlank(exifLocation.longitudeRef)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifLocation.longitudeRef);
            }

            int currentapiVersion = Build.VERSION.SDK_INT;
            if (!StringUtils2.isBlank(exifLocation.altitude)) {
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, exifLocation.altitude);
            }
            if (!StringUtils2.isBlank(exifLocation.altitudeRef)) {
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, exifLocation.altitudeRef);
            }

            if (DebugSettings.isDebug()) {
                LOG.info("=== setLocationAttribute " + exifLocation);
            }
        }
    }

    /**
     * Creates gpsLocation on the first GPS tag, then stores raw descriptions by GPS tag id: 1 to 6
     * for the latitude, longitude and altitude values and their references, 7 for the time, 27 for
     * the processing method and 29 for the date. These hold whatever text the library produces,
     * not the deg/1,min/1 strings ExifLocation builds from numbers.
     */
    private static void applyGpsTag(Tag tag, ExifInfo exifInfo) {
        if (exifInfo.gpsLocation == null) {
            exifInfo.gpsLocation = new ExifLocation();
        }
        switch (tag.getTagType()) {
            case 1:
                exifInfo.gpsLocation.latitudeRef = tag.getDescription();
                return;
            case 2:
                exifInfo.gpsLocation.latitude = tag.getDescription();
                return;
            case 3:
                exifInfo.gpsLocation.longitudeRef = tag.getDescription();
                return;
            case 4:
                exifInfo.gpsLocation.longitude = tag.getDescription();
                return;
            case 5:
                exifInfo.gpsLocation.altitudeRef = tag.getDescription();
                return;
            case 6:
                exifInfo.gpsLocation.altitude = tag.getDescription();
                return;
            case 7:
                exifInfo.gpsLocation.timeStamp = tag.getDescription();
                return;
            case 27:
                exifInfo.gpsLocation.processingMethod = tag.getDescription();
                return;
            case 29:
                exifInfo.gpsLocation.dateStamp = tag.getDescription();
                return;
            default:
        }
    }

    /**
     * Strips the " pixels" suffix, so "4032 pixels" gives 4032; any other text fails to parse, is
     * logged and gives 0.
     */
    private static int parseIntTag(Tag tag) {
        int result = 0;
        String description = tag.getDescription().replace(" pixels", "");

        try {
            result = Integer.parseInt(description);
            return result;
        } catch (Exception e) {
            LOG.warn(e);
            return result;
        }
    }
}
