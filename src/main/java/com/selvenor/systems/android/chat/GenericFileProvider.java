/*
 * Subclass of androidx FileProvider that adds nothing to its behavior.
 */
package com.selvenor.systems.android.chat;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
