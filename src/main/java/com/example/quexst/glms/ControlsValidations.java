/*
 * Checks the text of an EditText and puts any error message on the field itself. Each public
 * method passes its rule to isValid. hasText only requires some text. The password, email and
 * mobile checks match a pattern, and their required flag decides whether an empty field passes.
 */
package com.example.quexst.glms;

import android.util.Patterns;
import android.widget.EditText;

public class ControlsValidations {

    /**
     * Six or more characters of any kind; matches tests the whole trimmed text, so "abc12" fails
     * and "abc123" passes.
     */
    private static final String PASSWORD_REGEX = ".{6,}";
    /**
     * Exactly ten digits: "0123456789" passes, and "+10123456789" fails because matches must cover
     * the whole string.
     */
    private static final String MOBILE_REGEX = "\\d{10}";

    public static boolean hasText(EditText editText, String requiredMessage) {
        return isValid(editText, null, null, true, requiredMessage);
    }

    public static boolean isPassword(EditText editText, String invalidMessage, boolean required, String requiredMessage) {
        return isValid(editText, PASSWORD_REGEX, invalidMessage, required, requiredMessage);
    }

    public static boolean isEmailAddress(EditText editText, String invalidMessage, boolean required, String requiredMessage) {
        return isValid(editText, Patterns.EMAIL_ADDRESS.pattern(), invalidMessage, required, requiredMessage);
    }

    public static boolean isMobileNumber(EditText editText, String invalidMessage, boolean required, String requiredMessage) {
        return isValid(editText, MOBILE_REGEX, invalidMessage, required, requiredMessage);
    }

    /** Sets the field's error text and returns false when the value is missing or malformed. */
    private static boolean isValid(EditText editText, String regex, String invalidMessage, boolean required, String requiredMessage) {
        String text = editText.getText().toString().trim();
        // Clears any earlier error first, so a field that was fixed since the last check loses its
        // old message.
        editText.setError(null);
        if (text.length() == 0) {
            if (required) {
                editText.setError(requiredMessage);
            }
            // An empty field passes only when not required: required false gives true and sets no
            // error.
            return !required;
        }
        if (regex != null && !text.matches(regex)) {
            editText.setError(invalidMessage);
            return false;
        }
        return true;
    }
}
