/*
 * Queries the given content URI with a selection and returns the MediaStore DATA column of the
 * first matching row as a file path; it returns null when there is no cursor or no row, and it
 * closes any cursor it gets.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ContentResolverUtils {

    public static String getImagePath(Context context, Uri externalContentUri, String selection) {
        Cursor cursor = context.getContentResolver().query(externalContentUri, null, selection, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }
}
