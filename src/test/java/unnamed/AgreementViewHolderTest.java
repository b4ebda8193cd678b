/*
 * Sets the stored agreement flag through AppPreferences, builds an AgreementViewHolder on a
 * ViewStub inside a fresh FrameLayout, and checks whether the stub was inflated. Without agreement
 * the inflated layout ends with an AgreementView whose OK button stores the agreement. With
 * agreement the stub stays in place and hidden.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agreement overlay shows until the user agrees once; OK stores the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AgreementViewHolderTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private ViewStub stubIn(FrameLayout parent) {
    // The stub sits at index 0 of parent; inflating it replaces it at that index with the root of
    // agreement_layout.
    ViewStub stub = new ViewStub(context, R.layout.agreement_layout);
    parent.addView(stub);
    return stub;
  }

  @Test
  public void withoutAgreementTheOverlayShowsAndOkStoresIt() {
    AppPreferences.getInstance().setAgreement(false);
    FrameLayout parent = new FrameLayout(context);
    new AgreementViewHolder(context, stubIn(parent), () -> kotlin.Unit.INSTANCE);

    // After inflation index 0 holds the inflated root, and the overlay is its last child.
    ViewGroup container = (ViewGroup) parent.getChildAt(0);
    View overlay = container.getChildAt(container.getChildCount() - 1);
    assertTrue(overlay instanceof AgreementView);

    overlay.findViewById(R.id.take_agreement_ok_btn).performClick();
    assertTrue(AppPreferences.getInstance().getAgreement());
    // Besides storing the agreement, the click leaves the OK button selected.
    assertTrue(overlay.findViewById(R.id.take_agreement_ok_btn).isSelected());
  }

  @Test
  public void afterAgreementTheStubStaysHidden() {
    AppPreferences.getInstance().setAgreement(true);
    FrameLayout parent = new FrameLayout(context);
    ViewStub stub = stubIn(parent);
    new AgreementViewHolder(context, stub, () -> kotlin.Unit.INSTANCE);
    assertEquals(View.GONE, stub.getVisibility());
    // Index 0 still holds the stub, a plain View rather than a ViewGroup, so nothing was inflated.
    assertFalse(parent.getChildAt(0) instanceof ViewGroup);
  }
}
