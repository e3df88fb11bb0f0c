package cn.brilelix.goa.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import cn.brilelix.goa.Global;
import cn.brilelix.goa.utils.CloudOALog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;

/**
 * Html image getter for the signature images in a document's opinions: it returns an empty
 * drawable at once, loads the image and then shows it in the target TextView. A relative src is
 * taken from the file server.
 */
public class UILImageGetter implements Html.ImageGetter {
    private final TextView target;
    private final Context context;
    /**
     * Image heights by url, shared by the rows, so a loaded image keeps its space.
     */
    private final HashMap<String, Integer> urlHash;

    public UILImageGetter(TextView target, Context context, HashMap<String, Integer> urlHash) {
        this.target = target;
        this.context = context;
        this.urlHash = urlHash;
    }

    @Override
    public Drawable getDrawable(String source) {
        final String url = source.startsWith("http") ? source : Global.FILE_SERVER + "/" + source;
        final LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, new ColorDrawable(Color.TRANSPARENT));
        Integer height = urlHash.get(url);
        drawable.setBounds(0, 0, 0, height == null ? 0 : height);
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                CloudOALog.d("loaded " + url);
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                urlHash.put(url, bitmap.getHeight());
                // Sets the text again so the line makes room for the image.
                target.setText(target.getText());
            }
        });
        return drawable;
    }
}
