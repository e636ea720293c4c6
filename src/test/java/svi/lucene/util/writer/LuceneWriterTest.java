/*
 * Tests LuceneWriter on a temporary index: opening and locking, analyzed versus unanalyzed fields,
 * replacing, moving and deleting documents by id, and reopening after copyDirectory. Each test
 * writes through one writer and closes it. It then reads back through SimpleSearcher for the
 * sorted distinct ids and through a plain TermQuery for exact-term counts.
 */
package svi.lucene.util.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.Lock;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import svi.lucene.util.TestIndex;
import svi.lucene.util.constants.FieldType;
import svi.lucene.util.object.FDocument;
import svi.lucene.util.searcher.SimpleSearcher;

public class LuceneWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Id is stored whole and name is tokenized, and the hit counts below depend on this.
	 */
	private static FDocument doc(String id, String name) {
		FDocument doc = new FDocument();
		doc.add("id", id, FieldType.UNANALYZED.getValue());
		doc.add("name", name, FieldType.ANALYZED.getValue());
		return doc;
	}

	private List<String> ids() {
		// Page 1 of 100 distinct id values, sorted by value as SimpleSearcherTest shows.
		return TestIndex.values(new SimpleSearcher(tmp.getRoot().getPath()).FetchAvailableDocs(1, 100, "id").getResult(), "id");
	}

	/**
	 * Counts documents that hold exactly this indexed term, so analyzed text must be given
	 * lowercased and as a single word; the reader is closed so the index files are freed.
	 */
	private int hits(String field, String text) throws IOException {
		DirectoryReader reader = DirectoryReader.open(FSDirectory.open(tmp.getRoot()));
		int n = new IndexSearcher(reader).search(new TermQuery(new Term(field, text)), 100).totalHits;
		reader.close();
		return n;
	}

	private LuceneWriter open() {
		return LuceneWriter.openInstance(tmp.getRoot().getPath(), "id");
	}

	@Test
	public void writesAnalyzedAndUnanalyzedFields() throws IOException {
		LuceneWriter writer = open();
		// A second open while the first writer is live returns null instead of a writer.
		assertNull(open());
		FDocument d = doc("1", "New York");
		d.add("city", "New York", FieldType.UNANALYZED.getValue());
		writer.IndexDocument(d);
		writer.IndexDocument(doc("2", "Old Town"));
		writer.closeInstance();

		assertEquals(Arrays.asList("1", "2"), ids());
		assertEquals(1, hits("name", "york"));
		// The unanalyzed city keeps New York as one term, so york finds the document only through
		// name.
		assertEquals(1, hits("city", "New York"));
		assertEquals(0, hits("city", "york"));
	}

	@Test
	public void aLockedIndexFailsTheOpenAndALaterOpenWorks() throws IOException {
		Lock lock = FSDirectory.open(tmp.getRoot()).makeLock(IndexWriter.WRITE_LOCK_NAME);
		// Holding the index write lock by hand makes open throw a RuntimeException.
		lock.obtain();
		try {
			open();
			fail("opened a locked index");
		} catch (RuntimeException e) {
		}
		lock.release();
		LuceneWriter writer = open();
		writer.IndexDocument(doc("1", "a"));
		writer.closeInstance();

		assertEquals(Arrays.asList("1"), ids());
	}

	@Test
	public void uniqueIdReplacesTheOldDocument() throws IOException {
		LuceneWriter writer = open();
		// With setDelUnq on, the second Id-1 document replaces the first, leaving only new; Id-1
		// sorts after 2.
		writer.setDelUnq(true);
		writer.IndexDocument(doc("Id-1", "old"));
		writer.IndexDocument(doc("2", "other"));
		writer.IndexDocument(doc("Id-1", "new"));
		writer.closeInstance();

		assertEquals(Arrays.asList("2", "Id-1"), ids());
		assertEquals(0, hits("name", "old"));
		assertEquals(1, hits("name", "new"));
	}

	@Test
	public void moveRemovesBothIdsAndAddsTheNewDocument() throws Exception {
		LuceneWriter writer = open();
		writer.IndexDocument(doc("1", "a"));
		writer.IndexDocument(doc("2", "b"));
		writer.IndexDocument(doc("3", "c"));
		// Indexing with old ids removes documents 1 and 2 and adds 4 in one call.
		writer.IndexDocument(doc("4", "d").getDocument(), "1", "2");
		writer.closeInstance();

		assertEquals(Arrays.asList("3", "4"), ids());
	}

	@Test
	public void deleteRemovesTheDocument() throws Exception {
		LuceneWriter writer = open();
		writer.IndexDocument(doc("1", "a"));
		writer.IndexDocument(doc("2", "b"));
		writer.deleteDoc("1");
		writer.closeInstance();

		assertEquals(Arrays.asList("2"), ids());
	}

	@Test
	public void copyDirectoryReopensTheWriter() throws IOException {
		LuceneWriter writer = open();
		writer.IndexDocument(doc("1", "a"));
		writer.closeInstance();
		// Called after closeInstance, copyDirectory reopens the writer on the given path, so the
		// next IndexDocument works.
		writer.copyDirectory(tmp.getRoot().getPath());
		writer.IndexDocument(doc("2", "b"));
		writer.closeInstance();

		assertEquals(Arrays.asList("1", "2"), ids());
	}
}
