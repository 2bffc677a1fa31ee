package com.jalribex.teethcare.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The device's current UI language as a code:
 * 1 Chinese (zh), 2 English (en), 3 German (de), 4 Japanese (ja), 5 Korean (ko), 0 any other.
 * PointsLevelActivity lays out its score labels by this code.
 */
public class LanguageUtils {
    private final Context context;

    public LanguageUtils(Context context) {
        this.context = context;
    }

    public int getLanguage() {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale == null ? "" : locale.getLanguage();
        switch (language) {
            case "zh": return 1;
            case "en": return 2;
            case "de": return 3;
            case "ja": return 4;
            case "ko": return 5;
            default: return 0;
        }
    }
}
