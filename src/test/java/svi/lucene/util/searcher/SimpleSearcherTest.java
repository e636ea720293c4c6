/*
 * Checks SimpleSearcher's paging over the distinct values of one field and its wildcard search in
 * one field, on a six-document index where id d occurs twice.
 */
package svi.lucene.util.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import svi.lucene.util.TestIndex;
import svi.lucene.util.object.LuceneResult;

public class SimpleSearcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SimpleSearcher searcher() {
		return new SimpleSearcher(TestIndex.write(tmp.getRoot(), "0=d;name=john", "0=b;name=joan", "0=a;name=mary",
				"0=d;name=jo", "0=c;name=peter", "0=e;name=anna"));
	}

	@Test
	public void fetchAvailableDocsPagesOneDocumentPerValue() {
		SimpleSearcher searcher = searcher();
		// Ids a to e give five distinct values; page 2 of size 2 is c and d, which shows the order
		// is by value, not by index order.
		LuceneResult res = searcher.FetchAvailableDocs(2, 2, "0");

		assertEquals(5, res.getTotal());
		assertEquals(Arrays.asList("c", "d"), TestIndex.values(res.getResult(), "0"));
		assertFalse(TestIndex.leavesFilesOpen(() -> searcher.FetchAvailableDocs(2, 2, "0")));
	}

	@Test
	public void fieldSearchMatchesTheWildcardInOneField() {
		SimpleSearcher searcher = searcher();
		// The three jo hits are expected in the order they were indexed.
		LuceneResult res = searcher.FieldSearch("name", "jo*", 1, 10);
		assertEquals(3, res.getTotal());
		assertEquals(Arrays.asList("john", "joan", "jo"), TestIndex.values(res.getResult(), "name"));

		// Empty text yields zero hits and an empty list rather than an error.
		res = searcher.FieldSearch("name", "", 1, 10);
		assertEquals(0, res.getTotal());
		assertEquals(0, res.getResult().size());
	}
}
