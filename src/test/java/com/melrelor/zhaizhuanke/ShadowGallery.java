package com.melrelor.zhaizhuanke;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system gallery for the tests: on this SDK, saving a file to it decodes the file with
 * ImageDecoder, which Robolectric's legacy graphics can't do, so it keeps the paths handed to it.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowGallery {
    public static final List<String> saved = new ArrayList<>();

    @Implementation
    protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
        saved.add(path);
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + saved.size();
    }
}
