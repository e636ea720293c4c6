/*
 * Wraps a Lucene IndexWriter over a file-system or in-memory directory, using a configurable field
 * as the unique id. Both constructors record their settings and then call initializeWriter, which
 * builds the analyzer, directory, config and writer in that order. IndexDocument adds an
 * FDocument, optionally deleting the earlier copy with the same id first. Its other overload
 * replaces a raw Document under two ids and then merges and commits. A static isOnProcess flag,
 * set by openInstance and cleared by closeInstance, lets only one writer be opened through
 * openInstance at a time.
 */
package svi.lucene.util.writer;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

import svi.lucene.util.object.FDocument;

public class LuceneWriter {
	
	/**
	 * Shared by every instance. It is set only in openInstance and cleared in closeInstance.
	 */
	public static boolean isOnProcess=false;
	private String idxPath;
	private String id;
	private Directory directory;
    private Analyzer analyzer;
    private IndexWriter writer;
    private IndexWriterConfig config;

    private boolean delUnq = false;
    private boolean memory = false;
    
    
    public LuceneWriter(String idxPath, String id) {
    	this.idxPath = idxPath;
    	this.id=id;
    	initializeWriter();
	}
    
    /**
     * Memory mode puts the index in a RAMDirectory, so its content lives only in the heap.
     */
    public LuceneWriter(String id){
    	this.id=id;
    	memory = true;
    	initializeWriter();
    }
    
    public boolean isMemory() {
		return memory;
	}

	/**
	 * Changing this after construction does not swap the directory, since initializeWriter has
	 * already run.
	 */
	public void setMemory(boolean memory) {
		this.memory = memory;
	}

	@SuppressWarnings("deprecation")
	private void initializeWriter(){
        try {
		        analyzer = new StandardAnalyzer(Version.LUCENE_41);
		        if (memory)
		        	directory = new RAMDirectory();
		        else
		        	directory = FSDirectory.open(new File(idxPath));
		        config = new IndexWriterConfig(Version.LUCENE_41, analyzer);
		        // A one-millisecond lock timeout makes opening fail almost at once when another
		        // writer holds the index lock, which lands in the catch below.
		        config.setWriteLockTimeout(1L);
		        // Creates a new index if none exists at the directory, otherwise appends to the
		        // existing one.
		        config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		        writer = new IndexWriter(directory, config);
       } 
       catch (Exception e) {
    	   e.printStackTrace();
    	   // After a failure the writer may be null: closeInstance then only clears the flag, and the
    	   // caller gets the error.
    	   closeInstance();
    	   throw new RuntimeException(e);
       }
	}
	
	public void copyDirectory(String dir) throws IOException{
		writer = new IndexWriter(directory, config);
	}
	
	public static LuceneWriter openInstance(String idxPath, String id){
		if (!isOnProcess){
			isOnProcess=true;
			return new LuceneWriter(idxPath,id);
		}
		else{
			System.err.println("ERROR");
			// A second caller gets null while an instance from openInstance is still open.
			return null;
		}
	}
	
	public boolean IndexDocument(FDocument doc) {
		boolean isDupe=false;
		try {
			
			// With delUnq on, any earlier document carrying the same id value is deleted and the
			// deletes are merged away before the new copy is added.
			if (isDelUnq()){
				deleteDoc(doc.get(id));
				writer.forceMergeDeletes();
			}

			writer.addDocument(doc.getDocument());
			
		} catch (Exception e) {
			// Any failure closes the writer and clears the shared flag before returning false.
			closeInstance();
			return false;
		}
		return isDupe;
	}
	
	public boolean IndexDocument(Document doc, String id, String id_moveTo) {
		boolean isDupe=false;
		try {
			
			// Deleting under both ids leaves exactly one copy after the add, under whichever id
			// the new document carries.
			deleteDoc(id);
			deleteDoc(id_moveTo);
			
			writer.forceMergeDeletes();
			writer.addDocument(doc);
			
			// Merging to one segment and committing here makes each replacement durable
			// immediately, at the cost of a full merge per call.
			writer.forceMerge(1);
			writer.commit();

			
		} catch (Exception e) {
			// Unlike the other overload, a failure here leaves the writer open.
			return false;
		}
		return isDupe;
	}
	
	public boolean deleteDoc(String uniqueId) throws ParseException, IOException {
		// The result is true whether or not any document matched the id.
		boolean isDeleted=true;
		// uniqueId is one literal term, so it matches the id as an unanalyzed field stores it.
		Query query = new TermQuery(new Term(id, uniqueId));
		writer.deleteDocuments(query);
		return isDeleted;
	}
	
	public void closeInstance(){
        try{
        	// The flag is cleared first, so a later openInstance works even if there is no writer
        	// or the merge or commit throws.
        	isOnProcess=false;
        	if (writer!=null){
		        // Merging to a single segment before the commit leaves the index compact for
		        // readers opened later.
		        writer.forceMerge(1);
                writer.commit();
                writer.close();
        	}
        }
        catch(Exception e){
        	System.err.println(e);
        }
	}
	
	
	public boolean isDelUnq() {
		return delUnq;
	}
	public void setDelUnq(boolean delUnq) {
		this.delUnq = delUnq;
	}

}
