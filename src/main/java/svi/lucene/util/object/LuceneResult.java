/*
 * Carries one page of hits from a paged search, with the number of matches and the bounds of that
 * page; searchers fill it in through the setters.
 */
package svi.lucene.util.object;

import java.util.List;

import org.apache.lucene.document.Document;

public class LuceneResult {

	private int total;
	/**
	 * Position of the page's first hit; for page 2 of size 5 it is 5.
	 */
	private int startPageNum;
	private int endPageNum;
	private List<Document> result;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getStartPageNum() {
		return startPageNum;
	}

	public void setStartPageNum(int startPageNum) {
		this.startPageNum = startPageNum;
	}

	public int getEndPageNum() {
		return endPageNum;
	}

	public void setEndPageNum(int endPageNum) {
		this.endPageNum = endPageNum;
	}

	public List<Document> getResult() {
		return result;
	}

	public void setResult(List<Document> result) {
		this.result = result;
	}
}
