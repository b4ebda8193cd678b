package com.linecorp.sodacam.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.stub.AiImageServerStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric, its host: `tools/start [intent]`. Not one of the tests (`mvn test` leaves
 * it out by its name). The Application starts from the manifest; the activity that the intent resolves to (the
 * launcher without one, a deep link such as soda://home with one) is launched when it is in the build. It prints
 * what the screen shows and writes target/start/screen.png. The app-server replacement (LocalAppServer) serves the
 * app's own API calls during the start, and the AI image server stand-in (AiImageServerStandIn) the AI features'.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone, the size of screen.png
public class StartProgram {
  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
    AiImageServerStandIn.start();
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("Application started: " + app.getClass().getName());
    String uri = System.getProperty("start.intent", "");
    Intent intent = uri.isEmpty()
        ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
        : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
    if (info == null) {
      System.out.println("No activity of the manifest takes " + intent);
      return;
    }
    Class<? extends Activity> activityClass;
    try {
      activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println(info.activityInfo.name + " is not in the build yet; the Application alone started");
      return;
    }
    intent.setClassName(app, info.activityInfo.name);
    Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen of " + activityClass.getName() + ":");
    print(root, "  ");
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/start/screen.png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Wrote " + png.getAbsolutePath());
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent + "  ");
      }
    }
  }

  private static String idName(View view) {
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return Integer.toHexString(view.getId());
    }
  }
}
