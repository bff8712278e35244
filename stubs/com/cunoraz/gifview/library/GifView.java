package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Stand-in for the GifView library, which no registry here serves: a view that decodes the GIF
 * resource it is given (ImageDecoder, API 28) and, once playing, runs its frames.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        try {
            setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a GIF resource: " + resId, e);
        }
    }

    public void play() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
