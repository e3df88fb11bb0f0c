/*
 * TextView that shows images in place of "[img src=name/]" markers, taking bitmaps from
 * DocumentBaseDetailFragment.sRevisionMap keyed by the name inside the marker. Every setText
 * passes the text through addImages, which lays an ImageSpan over each marker whose name has a
 * bitmap. Markers without a bitmap stay as plain text. updateImages then deletes those unmatched
 * markers, keeps the spans already placed, and sets the text again.
 */
package cn.brilelix.goa.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import cn.brilelix.goa.document.DocumentBaseDetailFragment;
import cn.brilelix.goa.utils.CloudOALog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends TextView {
  /**
   * Group 1 captures the name, made of letters, digits and underscores, while \Q...\E makes the
   * brackets literal. For example, "[img src=sig_1/]" yields "sig_1"; a name with a hyphen does
   * not match and stays as text.
   */
  public static final String PATTERN = "\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E";//filter pattern "[img src=xxx/]"

  private static final String DRAWABLE = "drawable";

  public TextViewWithImages(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public TextViewWithImages(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewWithImages(final Context context) {
    super(context);
  }

  //返回没有图片的text
  private static CharSequence filterNoImages(CharSequence text) {
    final Pattern pattern = Pattern.compile(PATTERN);
    final Spannable span = Spannable.Factory.getInstance().newSpannable(text);//转换可编辑
    final Matcher matcher = pattern.matcher(span);
    final List<String> idList = new ArrayList<String>();
    while (matcher.find()) {
      String id = span.subSequence(matcher.start(1), matcher.end(1))
          .toString().trim();
      // With no map or an empty one, every marker is queued for removal; otherwise only those
      // whose name has no bitmap are.
      if (DocumentBaseDetailFragment.sRevisionMap == null || DocumentBaseDetailFragment.sRevisionMap.isEmpty()) {
        idList.add(id);
      } else {
        if (DocumentBaseDetailFragment.sRevisionMap.get(id) == null) {
          idList.add(id);
        }
      }
    }
    String oldText = text.toString();
    Log.d("OLD text -> ", oldText);

    // Kept as spanned text, so the images already shown (the opinions' signatures) stay.
    android.text.SpannableStringBuilder newText = new android.text.SpannableStringBuilder(text);
    for (String id : idList) {
      Log.d("id -> ", id);
      // Removes every occurrence of the literal marker. A duplicate id only repeats a search that
      // finds nothing.
      String marker = "[img src=" + id + "/]";
      for (int at; (at = newText.toString().indexOf(marker)) >= 0; ) {
        newText.delete(at, at + marker.length());
      }
    }

    Log.d("text -> ", newText.toString());
    return newText;
  }

  private static Spannable getTextWithImages(Context context, CharSequence text) {
    final Spannable retval = Spannable.Factory.getInstance().newSpannable(text);//转换可编辑
    addImages(context, retval);
    return retval;
  }

  private static boolean addImages(Context context, Spannable spannable) {
    final Pattern pattern = Pattern.compile(PATTERN);
    final Matcher matcher = pattern.matcher(spannable);
    boolean hasImages = false;
    while (matcher.find()) {
      boolean set = true;
      // ImageSpans lying wholly inside the match are removed so a repeated setText does not stack
      // spans. A span reaching past the match leaves the marker untouched.
      for (final ImageSpan span : spannable.getSpans(matcher.start(),
          matcher.end(), ImageSpan.class)) {
        if (spannable.getSpanStart(span) >= matcher.start()
            && spannable.getSpanEnd(span) <= matcher.end()) {
          spannable.removeSpan(span);
        } else {
          set = false;
          break;
        }
      }

      String fieldName = spannable.subSequence(matcher.start(1), matcher.end(1))
          .toString().trim();

      if (set) {
        // Set for every free marker, even one that ends up with no bitmap, so the result reports
        // markers seen rather than images placed.
        hasImages = true;
        if (DocumentBaseDetailFragment.sRevisionMap != null && !DocumentBaseDetailFragment.sRevisionMap.isEmpty()) {
          CloudOALog.d("fieldName = " + fieldName);
          Bitmap bitmap = DocumentBaseDetailFragment.sRevisionMap.get(fieldName);
          if (bitmap == null) {
            continue;
          }
          if (bitmap != null) {
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge of the marker does not join
            // the image span.
            spannable.setSpan(makeImageSpan(context, bitmap),
                matcher.start(), matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
    }

    return hasImages;
  }

  private static ImageSpan makeImageSpan(final Context context,
      final int id) {
    final Drawable d = context.getResources().getDrawable(id);

    return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
  }

  private static ImageSpan makeImageSpan(final Context context,
      final Bitmap bitmap) {
    final ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);
    Log.d("bounds => ", span.getDrawable().getBounds() + "");
    return span;
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    // Every setText, including the one made by updateImages, goes through here. BufferType is
    // forced to SPANNABLE so the image spans are kept.
    text = getTextWithImages(getContext(), text);
    super.setText(text, BufferType.SPANNABLE);
  }

  public void updateImages() {
    CharSequence text = getText();
    // getText returns the spanned text, so the images already placed survive the filtering and the
    // second pass through setText.
    setText(filterNoImages(text));
  }

}
