/*
 * Describes one segment of a file download by file id, segment id, byte bounds and progress; only
 * finished can change after construction.
 */
package com.jalnonix.xiwangcity.download.entities;

/**
 * 下载文件的一段(线程)：[start, end]，已下载finished字节
 */
public class ThreadInfo {

	private long file_id;
	private int id;
	private long start;
	private long end;
	/**
	 * Updated through setFinished while the segment downloads; start, end and both ids stay as
	 * they were built.
	 */
	private long finished;

	public ThreadInfo(long file_id, int id, long start, long end, long finished) {
		this.file_id = file_id;
		this.id = id;
		this.start = start;
		this.end = end;
		this.finished = finished;
	}

	public long getFile_id() {
		return file_id;
	}

	public int getId() {
		return id;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}
}
