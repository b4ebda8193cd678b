/*
 * The merged mapper that androidx's DataBindingUtil creates (the data binding compiler writes it in a Gradle build,
 * which this project doesn't have): it hands each layout to the app's mappers, the older one in android.databinding
 * (the camera, filter and gallery-effect layouts) and the current one in com.linecorp.sodacam.android.sodacam (the
 * other layouts), which the library loads by name when a layout is first not found.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The current mapper answers first: the two layouts both map (camera_take_confirm_video_layout,
    // gallery_end_video_edit_progress_layout) are bound by current code to the current mapper's binding classes.
    addMapper(new com.linecorp.sodacam.android.sodacam.DataBinderMapperImpl());
    addMapper(new android.databinding.DataBinderMapperImpl());
  }
}
