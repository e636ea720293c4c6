/*
 * Exercises QuerySearcher's three searches on small temporary indexes: one text over several
 * fields with contents optionally added, a paged search with one value per field that counts and
 * pages documents once per id, and criteria whose keys put an operator before a tilde. Sets are
 * compared where hit order is not under test, and each search is checked for leaving files open.
 */
package svi.lucene.util.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import svi.lucene.util.TestIndex;
import svi.lucene.util.object.LuceneResult;

public class QuerySearcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ArrayList<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}

	/**
	 * Lets the unpaged searches be checked without relying on hit order.
	 */
	private static HashSet<String> set(List<String> values) {
		return new HashSet<String>(values);
	}

	@Test
	public void searchByMultipleKeysWithAndWithoutContents() {
		QuerySearcher searcher = new QuerySearcher(TestIndex.write(tmp.getRoot(), "0=1;name=paris", "0=2;city=paris",
				"0=3;contents=paris", "0=4;name=rome"));
		ArrayList<String> keys = list("name", "city");

		assertEquals(set(list("1", "2")), set(TestIndex.values(searcher.SearchByMultipleKeys(keys, "paris", false), "0")));
		// Passing true adds the contents field, which brings in id 3.
		assertEquals(set(list("1", "2", "3")), set(TestIndex.values(searcher.SearchByMultipleKeys(keys, "paris", true), "0")));
		// Every word of "paris (rome)" is looked for in the keys.
		assertEquals(set(list("1", "2", "4")), set(TestIndex.values(searcher.SearchByMultipleKeys(keys, "paris (rome)", false), "0")));
		assertFalse(TestIndex.leavesFilesOpen(() -> searcher.SearchByMultipleKeys(keys, "paris", true)));
	}

	@Test
	public void pagedSearchByMultipleKeys() {
		String[] rows = new String[11];
		for (int i = 0; i < 9; i++) {
			rows[i] = "0=" + i + ";city=new york;name=x";
		}
		rows[9] = "0=3;city=new york;name=x";
		rows[10] = "0=9;city=york;name=Ann Lee";
		QuerySearcher searcher = new QuerySearcher(TestIndex.write(tmp.getRoot(), rows));

		// Ten rows match, but id 3 is indexed twice, so the total is nine distinct ids; page 2 of
		// size 5 then holds positions 5 to 8.
		LuceneResult res = searcher.SearchByMultipleKeys(list("city", "name"), list("New", "*x"), 2, 5, "0");
		assertEquals(9, res.getTotal());
		assertEquals(5, res.getStartPageNum());
		assertEquals(8, res.getEndPageNum());
		assertEquals(list("5", "6", "7", "8"), TestIndex.values(res.getResult(), "0"));

		// The empty value leaves city out, and the words Le and An, shorter than lee and ann and
		// in the other order, still find id 9.
		res = searcher.SearchByMultipleKeys(list("city", "name"), list("", "Le An"), 1, 5, "0");
		assertEquals(list("9"), TestIndex.values(res.getResult(), "0"));

		res = searcher.SearchByMultipleKeys(list("city"), list("london"), 1, 5, "0");
		assertEquals(0, res.getTotal());
		// No match gives an empty list, not null.
		assertEquals(0, res.getResult().size());
		assertFalse(TestIndex.leavesFilesOpen(() -> searcher.SearchByMultipleKeys(list("city"), list("york"), 1, 5, "0")));
	}

	@Test
	public void searchByDynamicCriteria() {
		QuerySearcher searcher = new QuerySearcher(TestIndex.write(tmp.getRoot(), "0=1;contents=red apple",
				"0=2;contents=red cherry", "0=3;contents=green apple", "0=4;contents=red apple pie"));
		HashMap<String, String> criteria = new HashMap<String, String>();
		criteria.put("AND~word", "red");
		criteria.put("or~word", "apple");
		criteria.put("not~words", "pie");

		// Red is required and pie is excluded, so green apple and red apple pie drop out; red
		// apple, which also matches apple, is expected before red cherry.
		assertEquals(list("1", "2"), TestIndex.values(searcher.SearchByDynamicCriteria(criteria), "0"));
		assertFalse(TestIndex.leavesFilesOpen(() -> searcher.SearchByDynamicCriteria(criteria)));

		criteria.clear();
		criteria.put("or~word", "cherry (pie)");
		assertEquals(set(list("2", "4")), set(TestIndex.values(searcher.SearchByDynamicCriteria(criteria), "0")));
	}
}
