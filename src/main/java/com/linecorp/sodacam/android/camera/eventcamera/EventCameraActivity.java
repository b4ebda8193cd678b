/*
 * Runs the camera screen in event mode for a template, collection or beauty recipe opened from an
 * intent. loadEventParams, an override of a base-class hook, reads intent extras into an immutable
 * EventInfo and sets the beauty-recipe and web-camera flags. For beauty recipes, parseParams fills
 * the face shape settings and extra integer parameters from the scheme param string. Getters fall
 * back to 0, empty or NULL-filter defaults when no event is loaded, and buildDocId forms the
 * tracking string logged on open and on finish.
 */
package com.linecorp.sodacam.android.camera.eventcamera;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;
import kotlin.text.StringsKt;
import unnamed.EventLogger;

public final class EventCameraActivity extends CameraActivity {

    /**
     * Immutable snapshot of the loaded event; updateEventInfo swaps in a new instance rather than
     * changing fields.
     */
    private static final class EventInfo {

        private final long templateId;
        private final int filterId;
        private final long styleId;

        @Nullable
        private final String title;

        private final long categoryId;

        @NotNull
        private final EventEnterType eventType;

        private final long collectionId;

        public EventInfo(long templateId, int filterId, long styleId,
                @Nullable String title, long categoryId, @NotNull EventEnterType eventType, long collectionId) {
            Intrinsics.checkParameterIsNotNull(eventType, "eventType");
            this.templateId = templateId;
            this.filterId = filterId;
            this.styleId = styleId;
            this.title = title;
            this.categoryId = categoryId;
            this.eventType = eventType;
            this.collectionId = collectionId;
        }

        public final long getCategoryId() {
            return this.categoryId;
        }

        public final long getCollectionId() {
            return this.collectionId;
        }

        @NotNull
        public final String buildDocId() {
            StringBuilder docId = new StringBuilder();
            docId.append("TP:" + this.templateId);
            int filterId = this.filterId;
            if (filterId > 0) {
                docId.append(",FID:" + filterId);
            }

            long styleId = this.styleId;
            if (styleId != 0L) {
                docId.append(",SID:" + styleId);
            }

            if (this.eventType == EventEnterType.COLLECTION) {
                docId.append(",TP_CLT:" + this.collectionId);
            }

            String docStr = docId.toString();
            Intrinsics.checkExpressionValueIsNotNull(docStr, "docId.toString()");
            return docStr;
        }

        @NotNull
        public final EventEnterType getEventType() {
            return this.eventType;
        }

        public final int getFilterId() {
            return this.filterId;
        }

        public final long getStyleId() {
            return this.styleId;
        }

        public final long getTemplateId() {
            return this.templateId;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

    }

    /**
     * Null until loadEventParams finds a template id or a beauty recipe; every event getter falls
     * back to a default while it is null.
     */
    @Nullable
    private EventInfo eventInfo;

    /**
     * Set only by parseParams from a comparebutton pair, and reset to false on each parse.
     */
    private boolean compareButton =  false;

    private boolean beautyRecipe = false;

    /**
     * Taken from the webCamera intent extra in loadEventParams, and false without an intent.
     */
    private boolean webCamera = false;

    @Nullable
    private String faceShape = null;

    /**
     * Null until a faceShapeIntensity pair parses as an integer.
     */
    @Nullable
    private Integer faceShapeIntensity = null;

    /**
     * Insertion-ordered integer parameters from parseParams for every key other than the face
     * shape and compare button keys; cleared on every parse.
     */
    @NotNull
    private final Map<String, Integer> extraParams = new LinkedHashMap();


    @Override
    protected boolean isEventCameraMode() {
        // While an event is loaded, the screen runs in event-camera mode (the older form of this hook kept back from the base class).
        return this.eventInfo != null ? true : super.isEventCameraMode();
    }


    @NotNull
    public final Map<String, Integer> getExtraParams() {
        return extraParams;
    }

    public final long getCategoryId() {
        return eventInfo == null ? 0 : eventInfo.getCategoryId();
    }


    public final long getCollectionId() {
        return eventInfo == null ? 0 : eventInfo.getCollectionId();
    }

    @Nullable
    public final String getFaceShape() {
        return this.faceShape;
    }

    @Nullable
    public final Integer getFaceShapeIntensity() {
        return this.faceShapeIntensity;
    }

    /**
     * Without an event, falls back to the id of the NULL filter model rather than 0.
     */
    public final int getFilterId() {
        Integer filterId;
        if(eventInfo == null) {
            filterId = null;
        } else {
            filterId = Integer.valueOf(eventInfo.getFilterId());
        }

        return filterId == null?Integer.valueOf(SodaFilterListModel.NULL.getId()).intValue():filterId.intValue();
    }


    public final boolean isCompareButton() {
        return compareButton;
    }

    public final long getStyleId() {
        return eventInfo == null ? 0 : eventInfo.getStyleId();
    }


    @NotNull
    public final String getDocId() {
        // Gives an empty string when no event is loaded, so callers can log it without a null
        // check.
        EventCameraActivity.EventInfo info = this.eventInfo;
        String docId;
        if(info == null) {
            docId = "";
        } else {
            String builtDocId;
            if((builtDocId = info.buildDocId()) == null) {
                builtDocId = "";
            }

            docId = builtDocId;
        }

        return docId;
    }

    public final long getTemplateId() {
        EventInfo eventinfo = eventInfo;
        if(eventinfo == null) {
            return 0;
        } else {
            return eventinfo.getTemplateId();
        }
    }

    /**
     * Only the template part of the doc id, for example TP:12, or an empty string without an
     * event.
     */
    @NotNull
    public final String getTemplateTrackingId() {
        EventCameraActivity.EventInfo info = this.eventInfo;
        String trackingId;
        if(info == null) {
            trackingId = "";
        } else {
            String templateTag;
            if((templateTag = "TP:" + info.getTemplateId()) == null) {
                templateTag = "";
            }

            trackingId = templateTag;
        }

        return trackingId;
    }

    public final boolean isBeautyRecipe() {
        return this.beautyRecipe;
    }

    /**
     * Without an event the collection id is 0, so this is false.
     */
    public final boolean hasCollection(){
        return getCollectionId() > 0;
    }

    public final boolean isWebCamera() {
        return webCamera;
    }

    /**
     * Logs the open event only while an event is loaded; nothing is sent otherwise.
     */
    public final  void reportOpen(){
        EventCameraActivity.EventInfo info = this.eventInfo;
        if(info != null) {
            Intrinsics.checkNotNull(info);
            EventLogger.sendEvent("studiocamera", "top", "open", info.buildDocId());
        }
    }

    public final void setBeautyRecipe(boolean beautyRecipe) {
        this.beautyRecipe = beautyRecipe;
    }


    /**
     * Parses "key=value" pairs separated by '&' into the face shape settings,
     * the compare button flag and the remaining integer parameters.
     */
    public final void parseParams(@Nullable String params) {
        // Earlier results are reset first, so a null string leaves no face shape, no compare
        // button and no extra params.
        this.faceShape = null;
        this.faceShapeIntensity = null;
        this.compareButton = false;
        this.extraParams.clear();
        if(params != null) {
            Iterable pairs = StringsKt.split(params, new String[]{"&"}, false, 0);
            Collection results = (Collection)(new ArrayList());
            Iterator iterator = pairs.iterator();

            while(iterator.hasNext()) {
                String pair = (String)iterator.next();
                Unit result;
                try {
                    // A pair without '=' throws on get(1), and a non-integer value throws in
                    // parseInt; the catch skips just that pair. Anything after a second '=' is
                    // dropped, so a=1=2 reads value 1.
                    List keyValue = StringsKt.split(pair, new String[]{"="}, false, 0);
                    String key = (String)keyValue.get(0);
                    String value = (String)keyValue.get(1);
                    // Keys match case-insensitively. For example,
                    // faceShape=oval&comparebutton=TRUE&smooth=30&bad sets face shape oval,
                    // compare button true and extra param smooth 30, and skips bad.
                    if(StringsKt.equals(key, "faceShape", true)) {
                        this.setFaceShape(value);
                        result = Unit.INSTANCE;
                    } else if(StringsKt.equals(key, "faceShapeIntensity", true)) {
                        this.setFaceShapeIntensity(Integer.parseInt(value));
                        result = Unit.INSTANCE;
                    } else if(StringsKt.equals(key, "comparebutton", true)) {
                        this.setCompareButton(StringsKt.equals(value, "true", true));
                        result = null;
                    } else {
                        this.getExtraParams().put(key, Integer.parseInt(value));
                        result = Unit.INSTANCE;
                    }
                } catch (Exception exception) {
                    result = null;
                }

                if(result != null) {
                    results.add(result);
                }
            }

        }
    }

    public final void setFaceShape(@Nullable String faceShape) {
        this.faceShape = faceShape;
    }

    public final void setFaceShapeIntensity(@Nullable Integer faceShapeIntensity) {
        this.faceShapeIntensity = faceShapeIntensity;
    }

    public final void setCompareButton(boolean compareButton) {
        this.compareButton = compareButton;
    }

    /**
     * Does nothing before an event is loaded. Otherwise it keeps the title, category, event type
     * and collection and replaces the three ids.
     */
    public final void updateEventInfo(long templateId, int filterId, long styleId) {
        if(this.eventInfo != null) {
            EventCameraActivity.EventInfo current = this.eventInfo;
            this.eventInfo = new EventCameraActivity.EventInfo(templateId, filterId, styleId, current.getTitle(), current.getCategoryId(), current.getEventType(), current.getCollectionId());
        }

    }

    @Override
    protected void loadEventParams() {
        // A missing intent or extra gives -1 for template and category, and -1 later counts as no
        // template.
        long templateId = this.getIntent() == null?-1L:this.getIntent().getLongExtra("templateId", -1L);
        String title = this.getIntent() == null?null:this.getIntent().getStringExtra("templateTitle");
        long categoryId = this.getIntent() == null?-1L:this.getIntent().getLongExtra("categoryId", -1L);

        EventEnterType eventType = null;

        // A missing extra reaches valueOf(""), which throws because no enum constant has an empty
        // name, so missing and unknown names alike become NONE.
        parseEventType: {
            EventEnterType parsedType;
            try {
                Intent eventIntent = this.getIntent();
                String eventTypeExtra;
                if(eventIntent != null && (eventTypeExtra = eventIntent.getStringExtra("eventType")) != null) {
                    // valueOf is case-sensitive, so the extra must match a constant name exactly.
                    parsedType = EventEnterType.valueOf(eventTypeExtra);
                    eventType = parsedType;
                    break parseEventType;
                }

                parsedType = EventEnterType.valueOf("");
            } catch (Exception exception) {
                parsedType = EventEnterType.NONE;
            }

            eventType = parsedType;
        }

        // The collection id defaults to 0, which hasCollection treats as no collection.
        long collectionId = this.getIntent() == null ? 0 : this.getIntent().getLongExtra("collectionId", 0);

        Intent typeIntent = this.getIntent();
        String type;
        if(typeIntent != null && (type = typeIntent.getStringExtra("type")) != null) {
            // Only a type extra equal to beautyRecipe, ignoring case, sets the flag.
            this.beautyRecipe = StringsKt.equals(type, "beautyRecipe", true);
        } else {
            this.beautyRecipe = false;
        }

        Intent webCameraIntent = this.getIntent();
        if(webCameraIntent != null) {
            this.webCamera = webCameraIntent.getBooleanExtra("webCamera", false);
        } else {
            this.webCamera = false;
        }

        // Event info is created only for a real template id or a beauty recipe; otherwise
        // eventInfo is left unchanged.
        if(templateId != -1L || this.beautyRecipe) {
            EventCameraActivity.EventInfo info;
            String params;
            if(TextUtils.isEmpty(params = this.getIntent().getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM))) {
                // Without scheme params the ternary always picks the NULL filter id, and the style
                // id is 0.
                byte noFilter = -1;
                int nullFilterId = SodaFilterListModel.NULL.getId();
                long styleId = 0L;
                info = new EventCameraActivity.EventInfo(templateId, noFilter == -1?nullFilterId:noFilter, styleId, title, categoryId, eventType, collectionId);
            } else {
                // Parse the params as a query string to read filterId and styleId.
                Uri paramsUri = Uri.parse("http://studio?" + params);
                String filterIdParam = paramsUri.getQueryParameter("filterId");
                // A missing or non-numeric filterId falls back to the NULL filter id, and a
                // missing or non-numeric styleId falls back to 0. For example,
                // filterId=5&styleId=abc gives filter 5 and style 0.
                Integer parsedFilterId = filterIdParam == null?null:StringsKt.toIntOrNull(filterIdParam);
                int filterId = parsedFilterId == null?SodaFilterListModel.NULL.getId():parsedFilterId.intValue();
                String styleIdParam = paramsUri.getQueryParameter("styleId");
                Long parsedStyleId;
                long styleId = styleIdParam == null?0L:((parsedStyleId = StringsKt.toLongOrNull(styleIdParam)) == null?0L:parsedStyleId.longValue());
                info = new EventCameraActivity.EventInfo(templateId, filterId, styleId, title, categoryId, eventType, collectionId);
            }

            this.eventInfo = info;
        }

        // For beauty recipes the same scheme param string is read again for the face shape,
        // compare button and extra settings.
        if(beautyRecipe){
            this.parseParams(this.getIntent().getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM));
        }
    }


    @Override
    public void finish() {
        // After the base finish, the take fragment's center layout is released, the back event is
        // logged with the doc id if an event is loaded, and the exit animation is set.
        super.finish();
        CameraTakeFragment takeFragment = getGnbFragmentManager().findCameraTakeFragment();
        if (takeFragment != null) takeFragment.releaseCenterLayout(null);

        if (eventInfo != null) {
            EventInfo adEventInfo = eventInfo;
            Intrinsics.checkNotNull(adEventInfo);
            EventLogger.sendEvent("studiocamera", "top", "back", adEventInfo.buildDocId());
        }
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom);
    }

    @Override
    public void onBackPressed() {

        // While the camera permission is granted but the camera fragment is not ready, back
        // presses are ignored.
        if (isCameraFragmentReady() || !getRxPermissions().isGranted(Manifest.permission.CAMERA)){
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After base setup, the camera is opened at a 3:4 ratio.
        getCameraRatioViewModel().setRatioAndOpenCamera(AspectRatioType.THREE_TO_FOUR, false);
    }
}
