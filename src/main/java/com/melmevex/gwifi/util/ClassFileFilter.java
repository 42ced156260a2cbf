/*
 * A FileFilter that keeps .class files, and also keeps directories when recursion is on.
 */
package com.melmevex.gwifi.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 扫描包时只要 .class 文件；recursive 为 true 时子目录也留下
 */
public class ClassFileFilter implements FileFilter {

	private final boolean recursive;

	public ClassFileFilter(boolean recursive) {
		this.recursive = recursive;
	}

	@Override
	public boolean accept(File file) {
		// With recursive false, directories are rejected, so only the top level is scanned.
		return (recursive && file.isDirectory()) || file.getName().endsWith(".class");
	}
}
