/*
 * Builds a Moshi through buildMoshi with a configuration lambda that registers a custom SlideItem
 * adapter. It then serialises a SlideItem and expects the adapter's fixed output rather than any
 * generated form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.fendezo.sticker.SlideType;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import kotlin.Unit;

import org.junit.Test;

/** An adapter that a caller registers for a Kotlin class is the one the built Moshi uses for it. */
public class MoshiBuilderTest {
  @Test
  public void usesTheAdapterTheCallerRegistered() {
    JsonAdapter<SlideItem> custom = new JsonAdapter<SlideItem>() {
      @Override public SlideItem fromJson(JsonReader reader) throws IOException {
        reader.skipValue();
        return new SlideItem("k", 0f, SlideType.NORMAL);
      }

      @Override public void toJson(JsonWriter writer, SlideItem value) throws IOException {
        writer.value("custom");
      }
    };
    // The lambda receives the Moshi builder and returns Unit.INSTANCE, because it is a Kotlin
    // function type called from Java.
    String json = MoshiBuilderKt.buildMoshi(builder -> {
      builder.add(SlideItem.class, custom);
      return Unit.INSTANCE;
    }).adapter(SlideItem.class).toJson(new SlideItem("k", 0f, SlideType.NORMAL));

    // The adapter writes one bare JSON string value, so the whole output is that quoted word.
    assertEquals("\"custom\"", json);
  }
}
