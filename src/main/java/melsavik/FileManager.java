package melsavik;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Folder model behind SaveAs: the current folder, the folders visited before it (back) and the
 * ones left by going back (forward). A listing holds the sub-folders, then the files whose name
 * ends with the filter, each sorted by name.
 */
public class FileManager {
	private final Stack<String> backStack = new Stack<String>();
	private final Stack<String> forwardStack = new Stack<String>();
	private String fileFilter = "";
	private String homeDir;

	public void setFileFilter(String filter) {
		fileFilter = filter;
	}

	/**
	 * A relative name is taken under external storage. The folder is made if missing and becomes
	 * the current one; its listing is returned.
	 */
	public ArrayList<String> setHomeDir(String name) {
		File home = name.startsWith("/") ? new File(name)
				: new File(Environment.getExternalStorageDirectory(), name);
		home.mkdirs();
		homeDir = home.getAbsolutePath();
		backStack.clear();
		forwardStack.clear();
		backStack.push(homeDir);
		return list(homeDir);
	}

	public String getCurrentDir() {
		return backStack.peek();
	}

	/** Opens a sub-folder of the current one by name, or a folder by its full path. */
	public ArrayList<String> getNextDir(String path, boolean isFullPath) {
		String next = isFullPath || path.startsWith("/") ? path
				: new File(getCurrentDir(), path).getAbsolutePath();
		if (!next.equals(getCurrentDir())) {
			backStack.push(next);
			forwardStack.clear();
		}
		return list(next);
	}

	/** The folder before the current one; at the first folder it stays there. */
	public ArrayList<String> getPreviousDir() {
		if (backStack.size() > 1) {
			forwardStack.push(backStack.pop());
		}
		return list(getCurrentDir());
	}

	/** The folder that going back left; with none it stays at the current one. */
	public ArrayList<String> getForwardDir() {
		if (!forwardStack.isEmpty()) {
			backStack.push(forwardStack.pop());
		}
		return list(getCurrentDir());
	}

	public ArrayList<String> getHomeDir() {
		return setHomeDir(homeDir);
	}

	private ArrayList<String> list(String path) {
		ArrayList<String> folders = new ArrayList<String>();
		ArrayList<String> files = new ArrayList<String>();
		File[] entries = new File(path).listFiles();
		if (entries != null) {
			for (File entry : entries) {
				String name = entry.getName();
				if (name.startsWith(".")) {
					continue;
				}
				if (entry.isDirectory()) {
					folders.add(name);
				} else if (name.toLowerCase().endsWith(fileFilter.toLowerCase())) {
					files.add(name);
				}
			}
		}
		Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
		folders.addAll(files);
		return folders;
	}
}
