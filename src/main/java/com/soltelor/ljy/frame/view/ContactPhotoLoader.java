/*
 * Loads one contact's photo by turning the stored contact id into a contacts-provider URI, opening
 * that contact's photo stream and decoding it into a Bitmap. It returns null when the contact has
 * no photo, when decoding fails or when any step throws.
 */
package com.soltelor.ljy.frame.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

/**
 * 联系人照片加载
 */
public class ContactPhotoLoader implements BitmapLoader {
    private long contactId;

    public ContactPhotoLoader(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public Bitmap loadBitmap(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
            // A contact without a photo gives a null stream, which skips decoding and reaches the
            // null return below.
            if (photoStream != null) {
                try {
                    return BitmapFactory.decodeStream(photoStream);
                } finally {
                    // The stream is closed in finally even when decoding throws, and a failed
                    // close is swallowed so it cannot replace the decoded result.
                    try {
                        photoStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
