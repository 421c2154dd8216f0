/*
 * Adds nothing to AndroidX FileProvider; it only gives the app its own provider class.
 */
package com.talrato.photo_frames.helper;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
