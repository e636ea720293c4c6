/*
 * Holds ScoreDoc hits in a copy-on-write list, so several searcher threads can append results
 * concurrently.
 */
package svi.lucene.util.searcher.thread;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.lucene.search.ScoreDoc;

public class ResultBuffer extends CopyOnWriteArrayList<ScoreDoc>{

	@Override
	public boolean addAll(Collection<? extends ScoreDoc> docs) {
		return super.addAll(docs);
	}
}
