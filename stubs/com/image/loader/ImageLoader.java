// Stand-in for the image-loading library class com.image.loader.ImageLoader (callers:
// ImagePagerAdapter, MenuGridAdapter). It is the same loader as com.c.a.a_2 under another name.
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in: loads an image from a URL into an ImageView; see {@link com.c.a.a_2}.
 */
public class ImageLoader extends com.c.a.a_2 {

    public ImageLoader(Context context) {
        super(context);
    }

    /** Shows the image at url in imageView. */
    public void display(ImageView imageView, String url) {
        a(imageView, url);
    }
}
