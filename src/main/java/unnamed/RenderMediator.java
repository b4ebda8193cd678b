package unnamed;

import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider;

/**
 * What EditRenderLayout.setEditViewRenderMediator takes: it hands the edit renderer the provider of the shown
 * media's date time.
 */
public interface RenderMediator {
    SodaKuruMediaInfoProvider getMediaInfoProvider();
}
