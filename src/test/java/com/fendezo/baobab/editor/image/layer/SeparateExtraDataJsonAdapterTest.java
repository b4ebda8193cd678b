package com.fendezo.baobab.editor.image.layer;

import static org.junit.Assert.assertEquals;

import com.squareup.moshi.Moshi;

import org.junit.Test;

/** A separate layer's extra data keeps its stroke through the JSON form. */
public class SeparateExtraDataJsonAdapterTest {
  @Test
  public void strokeWidthSurvivesTheJsonForm() throws Exception {
    SeparateExtraDataJsonAdapter adapter = new SeparateExtraDataJsonAdapter(new Moshi.Builder().build());
    SeparateExtraData data = new SeparateExtraData();
    data.setStrokeWidth(3f);

    assertEquals(3f, adapter.fromJson(adapter.toJson(data)).getStrokeWidth(), 0f);
  }
}
