/*
 * Checks that StrictSearcher keeps adding hits to its result buffer across calls, one entry per
 * hit, for each of the three search types.
 */
package svi.lucene.util.searcher;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.search.ScoreDoc;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import svi.lucene.util.TestIndex;
import svi.lucene.util.constants.SearchType;

public class StrictSearcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void searchPutsTheHitsOfEachTypeInTheBuffer() throws Exception {
		// One segment in written order, so the documents are numbered 0, 1 and 2; a wildcard scores its hits alike.
		StrictSearcher searcher = new StrictSearcher(TestIndex.write(tmp.getRoot(), "3=jordana", "3=jordan", "3=maria"));

		// The wildcard search for jordan is expected to hit jordana and jordan, the term search
		// only jordan and the phrase search maria, giving 0, 1, 1, 2.
		searcher.search("3", "jordan", SearchType.WILDCARD);
		searcher.search("3", "jordan", SearchType.TERM);
		searcher.search("3", "maria", SearchType.PHRASE);

		List<Integer> docs = new ArrayList<Integer>();
		for (ScoreDoc hit : searcher.getResBuffer()) {
			docs.add(hit.doc);
		}
		assertEquals(Arrays.asList(0, 1, 1, 2), docs);
	}
}
