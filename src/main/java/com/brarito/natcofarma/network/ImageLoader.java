/*
 * Maps an image name to the local file that holds it and loads that file into a view, using Glide,
 * the subsampling viewer or a plain Drawable. Each loader passes the name through resolveFileName,
 * reads from the app's private files directory, and does nothing when the name has no dot.
 */
package com.brarito.natcofarma.network;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;

public class ImageLoader {

    /**
     * Splits on literal dots and keeps only the first two pieces. 'abc.jpg' becomes hashed 'abc'
     * plus '.jpg', 'a.b.jpg' becomes hashed 'a' plus '.b', and a name with no dot gives an empty
     * string.
     */
    public static String resolveFileName(String imgUrl) {
        String md5Name = "";
        String[] partes = imgUrl.split("\\.");
        if (partes.length > 1) {
            md5Name = Hashing.md5WithSalt(partes[0]) + "." + partes[1];
        }
        return md5Name;
    }

    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        String[] partes = imgUrl.split("\\.");
        if (partes.length > 1) {
            imgUrl = resolveFileName(imgUrl);
            Glide.with(context).load(context.getFilesDir().getPath() + "/" + imgUrl).into(imageView);
        }
    }

    public static void loadSubsampledImage(Context context, String imgUrl, SubsamplingScaleImageView imageView) {
        String[] partes = imgUrl.split("\\.");
        if (partes.length > 1) {
            imgUrl = resolveFileName(imgUrl);

            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(context.getFilesDir().getPath() + "/" + imgUrl))));
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            try {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Scale is (screen width − 120) / 1160, centred on the top-left corner. A display
                // 1280 pixels wide gives 1160/1160 = 1.0.
                imageView.setScaleAndCenter((size.x - 120f) / 1160f, new PointF(0, 0));

            } catch (Exception ex) {
                Log.d("Error", ex.getMessage());
            }
        }
    }

    /**
     * Expects the name already in its on-disk form; it is not passed through resolveFileName.
     */
    public static boolean fileExists(Context context, String fileName) {
        File file = new File(context.getFilesDir().getPath() + "/" + fileName);
        return (file.exists() && !file.isDirectory());
    }

    public static void loadImageFromFile(Context context, String imgUrl, ImageView imageView) {
        String[] partes = imgUrl.split("\\.");
        if (partes.length > 1) {
            try {
                imgUrl = resolveFileName(imgUrl);
                File imgFile = new File(context.getFilesDir().getPath() + "/" + imgUrl);
                // Reads the file on the calling thread. A missing file throws, and the exception
                // is logged without changing the view.
                FileInputStream stream = new FileInputStream(imgFile);
                imageView.setImageDrawable(Drawable.createFromStream(stream, null));
                stream.close();

            } catch (Exception ex) {
                Log.e("IMAGE NOT FOUND", ex.getMessage());
            }
        }
    }
}
