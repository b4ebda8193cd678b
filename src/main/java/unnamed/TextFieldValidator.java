/*
 * Decides whether a view holds sensitive text from its input type, its transformation method and
 * its current contents. A password match skips content inspection entirely; otherwise the text is
 * tested as a card number, the input type as name, address or phone, and last the input type or
 * the text as an e-mail address.
 */
package unnamed;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public class TextFieldValidator {
    /**
     * Digit-count bounds after whitespace is stripped; text outside 12 to 19 characters is never
     * treated as a card number.
     */
    private static final int MIN_CARD_NUMBER_LENGTH = 12;
    private static final int MAX_CARD_NUMBER_LENGTH = 19;

    // True for text fields holding sensitive input: passwords, card numbers passing the Luhn check,
    // person names, postal addresses, phone numbers and e-mail addresses.
    public static boolean validateTextView(View v) {
        boolean result = false;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;

            boolean isPasswordField = tv.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            isPasswordField |= tv.getTransformationMethod() instanceof PasswordTransformationMethod;

            int len;
            if (!isPasswordField) {
                String value = tv.getText().toString().replaceAll("\\s", "");
                len = value.length();
                boolean isValidCardNumber = false;
                if (len >= TextFieldValidator.MIN_CARD_NUMBER_LENGTH && len <= TextFieldValidator.MAX_CARD_NUMBER_LENGTH) {
                    int sum = 0;
                    boolean alternate = false;
                    boolean allDigits = true;

                    // Luhn checksum, doubling every second digit from the right
                    for (int i = len - 1; i >= 0; --i) {
                        int v1 = value.charAt(i);
                        // 48 to 57 are the ASCII codes of 0 to 9; any other character stops the
                        // loop and rules out a card number.
                        if (v1 >= 48 && v1 <= 57) {
                            v1 -= 48;
                            if (alternate) {
                                v1 *= 2;
                                if (v1 > 9) {
                                    // A doubled digit above 9 becomes its digit sum, so 7 doubles
                                    // to 14 and 14 % 10 + 1 gives 5. For 4111 1111 1111 1111 the
                                    // sum is 8 undoubled ones, seven doubled ones worth 14 and the
                                    // doubled 4 worth 8, 30 in total, which passes.
                                    v1 = v1 % 10 + 1;
                                }
                            }

                            sum += v1;
                            alternate = !alternate;
                        } else {
                            allDigits = false;
                            break;
                        }
                    }

                    isValidCardNumber = allDigits && sum % 10 == 0;
                }

                // Only the class and variation bits are compared, so extra flag bits on the field
                // still match; the phone check below uses plain equality instead.
                boolean isPersonName = (tv.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                boolean isPostalAddress = (tv.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                boolean isPhoneNumber = tv.getInputType() == InputType.TYPE_CLASS_PHONE;
                if (!isValidCardNumber && !isPersonName && !isPostalAddress && !isPhoneNumber) {
                    boolean isEmail = (tv.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    if (!isEmail) {
                        String target = tv.getText().toString();
                        if (target == null) {
                            isEmail = false;
                        } else {
                            len = target.length();
                            if (len == 0) {
                                isEmail = false;
                            } else {
                                // Empty text never matches; otherwise the whole text must match
                                // Android's e-mail pattern.
                                isEmail = Patterns.EMAIL_ADDRESS.matcher(target).matches();
                            }
                        }
                    }

                    if (!isEmail) {
                        // Reached only when no check matched, so result is still false.
                        return result;
                    }
                }
            }

            result = true;
        }

        return result;
    }
}
