// Stand-in for com.swtdesigner.SwingResourceManager, the helper class SWT Designer (WindowBuilder)
// generates into projects; it is not published anywhere.
package com.swtdesigner;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SwingResourceManager {

	/** Loads the classpath resource path, resolved against clazz; null when it is missing. */
	public static Image getImage(Class<?> clazz, String path) {
		ImageIcon icon = getIcon(clazz, path);
		return icon == null ? null : icon.getImage();
	}

	public static ImageIcon getIcon(Class<?> clazz, String path) {
		java.net.URL url = clazz.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
