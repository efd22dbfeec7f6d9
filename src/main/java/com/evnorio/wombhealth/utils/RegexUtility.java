/*
 * Two precompiled patterns test form input after trimming it, and null counts as invalid.
 */
package com.evnorio.wombhealth.utils;

import java.util.regex.Pattern;

/**
 * Checks of names and e-mail addresses typed in the forms.
 */
public class RegexUtility {

    /**
     * The first character must be a letter in any script, and the rest may be letters, spaces,
     * dots, apostrophes or hyphens. For example, "Mary-Jane O'Neil" passes, while "J3", "-Ann" and
     * a blank string fail.
     */
    private static final Pattern FULL_NAME = Pattern.compile("^[\\p{L}][\\p{L} .'-]*$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isValidFullName(String name) {
        // Trimming first means leading or trailing spaces do not make a name invalid.
        return name != null && FULL_NAME.matcher(name.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
