package svi.lucene.util;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;

import com.sun.management.UnixOperatingSystemMXBean;

import svi.lucene.util.constants.FieldType;
import svi.lucene.util.object.FDocument;
import svi.lucene.util.writer.LuceneWriter;

/**
 * Writes a small index for the tests: one analyzed document per row, written as "field=value;field=value".
 */
public class TestIndex {

	public static String write(File dir, String... rows) {
		LuceneWriter writer = LuceneWriter.openInstance(dir.getPath(), "0");
		for (String row : rows) {
			FDocument doc = new FDocument();
			for (String pair : row.split(";")) {
				String[] kv = pair.split("=");
				doc.add(kv[0], kv[1], FieldType.ANALYZED.getValue());
			}
			writer.IndexDocument(doc);
		}
		writer.closeInstance();
		return dir.getPath();
	}

	public static List<String> values(List<Document> docs, String field) {
		List<String> values = new ArrayList<String>();
		for (Document d : docs) {
			values.add(d.get(field));
		}
		return values;
	}

	/** Whether a search, run again after a first run, leaves more files open than before it. */
	public static boolean leavesFilesOpen(Runnable search) {
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		search.run();
		long before = os.getOpenFileDescriptorCount();
		search.run();
		return os.getOpenFileDescriptorCount() > before;
	}
}
