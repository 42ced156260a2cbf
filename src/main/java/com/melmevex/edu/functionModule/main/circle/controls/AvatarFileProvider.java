/*
 * Empty FileProvider subclass; all of its behaviour comes from FileProvider itself.
 */
package com.melmevex.edu.functionModule.main.circle.controls;

import android.support.v4.content.FileProvider;

public class AvatarFileProvider extends FileProvider
{
}
