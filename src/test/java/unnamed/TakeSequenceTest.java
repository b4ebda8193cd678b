package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import kotlin.sequences.SequencesKt;

import org.junit.Test;

/** Taking from a sequence that skips its first elements yields the next ones after the skip. */
public class TakeSequenceTest {
  @Test
  public void takeYieldsTheElementsAfterTheSkip() {
    TakeSequence<Integer> skipped = new TakeSequence<>(SequencesKt.sequenceOf(1, 2, 3, 4, 5), 1);
    assertEquals(Arrays.asList(2, 3), SequencesKt.toList(skipped.take(2)));
    assertEquals(Arrays.asList(4, 5), SequencesKt.toList(skipped.drop(2)));
  }
}
