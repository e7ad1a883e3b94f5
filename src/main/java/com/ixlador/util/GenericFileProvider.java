/*
 * Extends FileProvider without adding or overriding any members.
 */
package com.ixlador.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
