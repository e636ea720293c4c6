/*
 * Checks that PropertySearcher.search returns each id at most once, for documents whose area
 * starts with the given text or whose category starts with any listed prefix, and that repeating
 * the search opens no more files.
 */
package svi.lucene.util.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import svi.lucene.util.TestIndex;

public class PropertySearcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void searchMatchesAreaOrCategoryPrefixesOncePerId() {
		PropertySearcher searcher = new PropertySearcher(TestIndex.write(tmp.getRoot(),
				"0=1;area=london;cat=flat", "0=2;area=paris;cat=house", "0=3;area=rome;cat=villa",
				"0=1;area=londonderry;cat=shop", "0=4;area=berlin;cat=houseboat"));

		// "villa (shared)" stays one term in the category field, so it matches no category.
		List<String> cats = Arrays.asList("hous", " ", "villa (shared)");
		// Id 1 matches twice, through london and londonderry, but must appear once; 2 and 4 come
		// in through the hous prefix.
		List<String> ids = TestIndex.values(searcher.search("area", "cat", "Lond", cats), "0");
		Collections.sort(ids);
		assertEquals(Arrays.asList("1", "2", "4"), ids);
		assertFalse(TestIndex.leavesFilesOpen(() -> searcher.search("area", "cat", "Lond", cats)));
	}
}
