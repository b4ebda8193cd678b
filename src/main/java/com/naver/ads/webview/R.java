package com.naver.ads.webview;

public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static final int naver__ads__semitransparent = 0x7f06040f;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int naver__ads__webview_close = 0x7f080505;
  }

  public static final class id {
    private id() {
    }

    public static final int close_button = 0x7f0a0195;

    public static final int content_container = 0x7f0a01de;
  }

  public static final class layout {
    private layout() {
    }

    public static final int naver__ads__mraid_closeable_view = 0x7f0d01d6;
  }

  public static final class string {
    private string() {
    }

    public static final int naver__ads__mraid_close_description = 0x7f13053e;
  }

  public static final class style {
    private style() {
    }

    public static final int naver__ads__mraid_expand_dialog = 0x7f140587;
  }
}
