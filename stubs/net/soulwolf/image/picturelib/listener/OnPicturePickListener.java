/*
 * Stand-in for PictureChooseLib's OnPicturePickListener (net.soulwolf.image.picturelib.listener,
 * not served by a registry): receives the absolute paths of the picked pictures, or the error.
 */
package net.soulwolf.image.picturelib.listener;

import java.util.List;

public interface OnPicturePickListener {

    void onSuccess(List<String> pictures);

    void onError(Exception e);
}
