/*
 * Parses Lottie position JSON. A position is either a keyframed or static point, or an object with
 * separate x and y values.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.util.ArrayList;

public abstract class PositionParser {
   /**
    * selectName returns 0 for "k", 1 for "x", 2 for "y" and -1 for any other name.
    */
   private static final JsonReader.Options NAMES = JsonReader.Options.of("k", "x", "y");

   public static PathPointValue parseKeyframes(JsonReader jsonReader, u37 lottieComposition) throws EOFException {
      ArrayList arrayList = new ArrayList();
      // An array is a list of path keyframes. Any other token is taken as one static point, scaled
      // by DisplayUtils.dpScale().
      if (jsonReader.peek() == JsonReader.Token.BEGIN_ARRAY) {
         jsonReader.beginArray();
         while (jsonReader.hasNext()) {
            arrayList.add(PathKeyframeReader.read(jsonReader, lottieComposition));
         }
         jsonReader.endArray();
         // Links the keyframes only after all of them have been read.
         KeyframeUtils.linkKeyframes(arrayList);
      } else {
         arrayList.add(new Keyframe2(JsonPointReader.readPoint(jsonReader, DisplayUtils.dpScale())));
      }
      return new PathPointValue(arrayList);
   }

   static PointValue parseSplitPosition(JsonReader jsonReader, u37 lottieComposition) throws EOFException {
      FloatValue xValue = null;
      PathPointValue pathValue = null;
      FloatValue yValue = null;
      boolean hasExpressions = false;
      jsonReader.beginObject();
      while (true) {
         if (jsonReader.peek() == JsonReader.Token.END_OBJECT) {
            break;
         }
         // Unknown names fall through to the skip branch, which discards both the name and its
         // value.
         int index = jsonReader.selectName(NAMES);
         if (index != 0) {
            if (index != 1) {
               if (index != 2) {
                  jsonReader.skipName();
                  jsonReader.skipValue();
               } else if (jsonReader.peek() == JsonReader.Token.STRING) {
                  jsonReader.skipValue();
                  hasExpressions = true;
               } else {
                  yValue = FloatValueParser.parseFloat(jsonReader, lottieComposition);
               }
            } else if (jsonReader.peek() == JsonReader.Token.STRING) {
               jsonReader.skipValue();
               hasExpressions = true;
            } else {
               xValue = FloatValueParser.parseFloat(jsonReader, lottieComposition);
            }
         } else {
            pathValue = parseKeyframes(jsonReader, lottieComposition);
         }
      }
      jsonReader.endObject();
      if (hasExpressions) {
         // This runs once after the object is closed, however many expressions were seen.
         lottieComposition.a("Lottie doesn't support expressions.");
      }
      // When "k" is present it wins, and any parsed x and y values are dropped.
      if (pathValue != null) {
         return pathValue;
      }
      return new SplitPointValue(xValue, yValue);
   }
}
