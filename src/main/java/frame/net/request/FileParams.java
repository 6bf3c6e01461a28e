package frame.net.request;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of one multipart field: each goes out as a file part under its name.
 */
public class FileParams {

	private Map<String, File> files = new LinkedHashMap<String, File>();

	public void addFile(String name, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(name, file);
	}

	public Map<String, File> getFiles() {
		return files;
	}
}
