/*
 * Static text helpers used across screens; the random strings made here also serve as request IVs.
 */
package com.garroto.loan.sekolah.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Random;

public class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new Random();

    /**
     * Null reads as an empty string.
     */
    public static String getText(String text) {
        return text == null ? "" : text;
    }

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static Spanned getHtmlText(Context context, String html) {
        // context is not used.
        return Html.fromHtml(html);
    }

    /**
     * Groups the digits by thousands, e.g. 1500000 -> 1,500,000.
     */
    public static String formatString(int number) {
        // The separator follows the default locale, so an Indonesian locale prints 1.500.000.
        return String.format("%,d", number);
    }

    public static String getRandomString(int length) {
        // Each character is one of 62 ASCII letters and digits, so length characters make exactly
        // length UTF-8 bytes.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
