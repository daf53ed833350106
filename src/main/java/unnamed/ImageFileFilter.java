/*
 * Accepts only file names that end in an image extension.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import org.brataza.wx11507449.imgupload.ChooseListActivity;

/** 只数 jpg/jpeg/png 图片 **/
public class ImageFileFilter implements FilenameFilter {

	public ImageFileFilter(ChooseListActivity activity) {
	}

	@Override
	public boolean accept(File dir, String filename) {
		// Lowercasing first lets names such as PHOTO.JPG or a.Png match too.
		String name = filename.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
