/*
 * Plain holder for one thread_info row, filled by DbDao and read by the list adapters; setters
 * store values without checks.
 */
package com.download.entities;

public class ThreadInfo {
	private int finished;
	/**
	 * Matched exactly by DbDao updates and lookups, and used by the adapters as the base name of
	 * the rom zip.
	 */
	private String filename;
	private String filedesen;
	/**
	 * Base name of an asset image; the adapters append ".jpg" before loading it.
	 */
	private String fileimagesource;
	
	public ThreadInfo() {
	}

	public ThreadInfo(int finished,String filename,String filedesen,String fileimagesource) {
		super();
		this.finished = finished;
		this.filename = filename;
		this.filedesen = filedesen;
		this.fileimagesource = fileimagesource;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public String getfilename() {
		return filename;
	}

	public void setfilename(String filename) {
		this.filename = filename;
	}

	public String getfiledesen() {
		return filedesen;
	}

	public void setfiledesen(String filedesen) {
		this.filedesen = filedesen;
	}

	public String getfileimagesource() {
		return fileimagesource;
	}

	public void setfileimagesource(String fileimagesource) {
		this.fileimagesource = fileimagesource;
	}
}
