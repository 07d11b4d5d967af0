/*
 * Lets the user choose a camera or gallery image for upload and turns the result into a File. open
 * records the upload URL and shows a two-item dialog; cancelling it calls a page function in the
 * web view. The camera path keeps its target in cameraFile, which the no-argument updateContent
 * returns once. The gallery path resolves the returned Uri to a filesystem path through
 * MediaStore. Only one instance exists, and it keeps the first context and web view it was given.
 */
package com.velravio.manager;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.velravio.MainActivity;
import com.velravio.R;
import com.velravio.view.WebScrollView;
import com.drataro.sdk.common.security.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUploadManager {
    private static ImageUploadManager instance = null;
    /**
     * Output path of the pending camera capture. Set by callCamera and cleared by updateContent().
     */
    private File cameraFile;
    private Context context = null;

    // 컨텐츠 업로드 관련 설정값들
    public static final int  INTENT_CALL_GALLERY = 3001;
    /**
     * Passed by open as the request code of startActivityForResult, so the activity's result
     * handler can tell camera results from gallery results.
     */
    public static final int  INTENT_CALL_CAMERA = 4001;
    /**
     * Upload target recorded by open. Within this class it is only stored.
     */
    public String mUploadUrl = "";
    private WebScrollView webView = null;

    private ImageUploadManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context and view are kept, and later arguments are ignored. The
     * context must be a MainActivity for the casts in callGallery and callCamera.
     */
    public static final ImageUploadManager getInstance(Context context, WebScrollView view) {
        if (instance == null) {
            instance = new ImageUploadManager(context);
            instance.webView = view;
        }
        return instance;
    }

    public void open(final String uploadUrl) {
        mUploadUrl=uploadUrl;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.uploadTxt);
        // Item index 0 opens the camera and index 1 the gallery, so the order of R.array.image
        // must match.
        builder.setItems(R.array.image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    callCamera(INTENT_CALL_CAMERA);
                }else if(which == 1){
                    callGallery(INTENT_CALL_GALLERY);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Posted to the web view's queue, then tells the page that no image will come by
                // calling imageUploadCancle().
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:imageUploadCancle();");
                    }
                });

            }
        });
        builder.show();
    }


    public void callGallery(int resultCode) {

        Intent intentGallary = new Intent();
        intentGallary.setAction(Intent.ACTION_PICK);
        intentGallary.setType("image/*");
        ((MainActivity) context).startActivityForResult(intentGallary, resultCode);

    }

    public void callCamera(int resultCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name carries the current time in milliseconds, for example photo_123456.jpg.
        // EXTRA_OUTPUT makes the camera write the photo to this path.
        cameraFile = new File(Environment.getExternalStorageDirectory() + "/dcim/camera/", "photo_" + new Date().getTime() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        ((MainActivity) context).startActivityForResult(intent, resultCode);
    }

    /**
     * Copies the file into memory in 1024-byte chunks and Base64-encodes the whole array, so the
     * file must fit in memory. A read error after the file has opened leaves the empty string,
     * while any exception during closing makes it return null.
     */
    public String fileToString(File file) {
        String str = new String();
        ByteArrayOutputStream bbos = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            bbos = new ByteArrayOutputStream();
            int len = 0;
            byte [] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bbos.write(buf, 0, len);
            }
            byte[] bytes = bbos.toByteArray();
            str = new String(Base64.encodeBytes(bytes));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                bbos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return str;
    }

    /**
     * Maps the resolver's MIME type to an extension, for example image/jpeg to jpg, so the result
     * is an extension. It is null when the type has no known mapping.
     */
    public String getMimeType(Uri uri) {
        String extension;
        ContentResolver cr = context.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        extension = mime.getExtensionFromMimeType(cr.getType(uri));
        return extension;
    }


    /**
     * Gallery result path: a null Uri gives null.
     */
    public File updateContent(Uri data) {
        if (data == null) {
            return null;
        }
        return resolveFile(data);
    }

    public File updateContent() {
        if (cameraFile != null) {
            Uri uri = Uri.fromFile(cameraFile);
            // Asks the media scanner to index the new photo so it shows up in galleries.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            File fl = cameraFile;
            cameraFile = null;
            return fl; // 다시 호출이 안되게 null 처리를 한다.
        } else {
            return null;
        }
    }

    // uri에서 파일 절대경로 구해옴
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private File resolveFile(Uri data) {
        // A document id such as "image:42" makes the number after the colon the _ID looked up in
        // MediaStore images, returning its DATA path. If no row matches, filePath stays "" and the
        // returned File has an empty path.
        String id;
        try {
            // getDocumentId throws for Uris that are not documents, so the catch falls back to the
            // last path segment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                id = DocumentsContract.getDocumentId(data);

            } else {
                id = data.getLastPathSegment();
            }
        } catch (Exception e) {
            id = data.getLastPathSegment();
        }
        String filePath = "";
        // "image:42" splits into two parts, while a plain "42" stays one part and takes the else
        // branch.
        String[] idSet = id.split(":");
        if (idSet.length > 1) {
            String wholeID = idSet[1];
            String[] column = { MediaStore.Images.Media.DATA };
            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[] { wholeID }, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            String[] projection = { MediaStore.Images.Media.DATA };
            // A content Uri is queried directly for its DATA column; any other scheme, such as
            // file, already carries the path.
            if (data.getScheme().equalsIgnoreCase("content")) {
                Cursor cursor = context.getContentResolver().query(data, projection, null, null, null);
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            } else {
                filePath = data.getPath();
            }
        }
        return new File(filePath);
    }

    /**
     * Returns the text after the last dot, for example "a/b.jpg" gives "jpg". With no dot,
     * lastIndexOf gives -1, so the whole string is returned.
     */
    public static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        return uri.substring(dot + 1, uri.length());
    }
}
