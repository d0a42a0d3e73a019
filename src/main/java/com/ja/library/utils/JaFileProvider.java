/*
 * Subclasses the support-library FileProvider without changes, giving the app its own provider
 * class.
 */
package com.ja.library.utils;

import android.support.v4.content.FileProvider;

public class JaFileProvider extends FileProvider {
}
