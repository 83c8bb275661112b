/*
 * Sorts File objects by name in descending string order, so timestamp-named log files come newest
 * first; LogFileWriter's pruning depends on that order.
 */
package com.letv.router.cache;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	final LogFileWriter owner;

	FileNameComparator(LogFileWriter owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		return this.compareByName(f1, f2);
	}

	public int compareByName(File f1, File f2) {
		String s1 = f1.getName().toString();

		String s2 = f2.getName().toString();

		return s2.compareTo(s1);
	}
}
