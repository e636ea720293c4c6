/*
 * Opens one IndexSearcher over an index directory at construction and keeps it for every later
 * search. Each search passes a SearcherThread that searcher, the key, word and search type, and a
 * ResultBuffer shared across calls. The thread runs on a scheduled executor, and the call blocks
 * until that task has finished.
 */
package svi.lucene.util.searcher;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import svi.lucene.util.constants.SearchType;
import svi.lucene.util.object.LuceneResult;
import svi.lucene.util.searcher.thread.ResultBuffer;
import svi.lucene.util.searcher.thread.SearcherThread;

public class StrictSearcher {

	private String idxPath;
	private final ResultBuffer resBuffer;

	public StrictSearcher(String idxPath) throws IOException {

		this.idxPath = idxPath;
		this.resBuffer = new ResultBuffer();

		File idxLocFile = new File(idxPath);
		Directory directory = FSDirectory.open(idxLocFile);

		// The reader stays open for the object's lifetime; an I/O failure here propagates out of
		// the constructor.
		DirectoryReader reader = DirectoryReader.open(directory);

		this.searcher = new IndexSearcher(reader);
	}

	private IndexSearcher searcher;

	public LuceneResult search(String key, String word, SearchType type) throws InterruptedException, ExecutionException {

		LuceneResult luceneResult = new LuceneResult();

		// A new pool is created on each call and shut down right after scheduling; get() waits for
		// the task and rethrows its failure as ExecutionException, then awaitTermination waits for
		// the pool to stop.
		ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(5);
		ScheduledFuture<?> scheduledFuture = scheduledExecutorService.schedule(new SearcherThread(searcher, key, word, type,
				resBuffer), 1L, TimeUnit.MILLISECONDS);
		scheduledExecutorService.shutdown();
		scheduledFuture.get();
		scheduledExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);

		return luceneResult;
	}

	public ResultBuffer getResBuffer() {
		return resBuffer;
	}

	public static void main(String[] args) {

		StrictSearcher searcher = null;
		try {
			// The index path comes from the first argument, else a built-in default; then one
			// sample wildcard search runs.
			searcher = new StrictSearcher(args.length > 0 ? args[0] : "//192.168.160.112/glassfish3/Control Folder Live/SRM01DEV/IPT/Lucene");
			searcher.search("3", "jordana", SearchType.WILDCARD);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

}
