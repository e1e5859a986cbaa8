package com.sg.ralrotra.projectpai.content.zhihui.app.tools;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class Validator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for a name@domain.tld address; false for null or anything else.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
