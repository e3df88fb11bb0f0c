/*
 * Stand-in for PictureChooseLib's PictureFrom (net.soulwolf.image.picturelib, not served by a
 * registry): where cn.brilelix.goa.common.PictureProcess takes its pictures from.
 */
package net.soulwolf.image.picturelib;

public enum PictureFrom {
    GALLERY, CAMERA
}
