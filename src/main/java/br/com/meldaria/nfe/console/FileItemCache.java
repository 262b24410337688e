/*
 * Process-wide singleton holding two synchronized maps keyed by session key: one for uploaded
 * FileItem objects and one for raw byte arrays. The upload listener stores items here, and the
 * download listener removes byte arrays, so each stored array can be downloaded only once.
 */
package br.com.meldaria.nfe.console;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

public class FileItemCache {

	private Map<String,FileItem> fileItens = Collections.synchronizedMap(new HashMap<String,FileItem>());
	private static FileItemCache instance = new FileItemCache();
	private Map<String, byte[]> bytesFileCache = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private static Logger log = Logger.getLogger(FileItemCache.class.getName());
	
	private FileItemCache(){
		
	}
	
	public static FileItemCache getInstance(){
		return instance;
	}
	
	/**
	 * A later put with the same key replaces the earlier item. fitem must be non-null because its
	 * field name is read for the log line before it is stored.
	 */
	public void put(String sessionKey, FileItem fitem){
		log.info("Adicionando arquivo: "+fitem.getFieldName()+" key: "+sessionKey);
		fileItens.put(sessionKey, fitem);
	}
	
	/**
	 * Leaves the entry in the map; callers use remove to drop it. Returns null for an unknown key.
	 */
	public FileItem get(String sessionKey){
		log.info("removendo arquivo key: "+sessionKey);
		return instance.fileItens.get(sessionKey);
	}
	
	public void remove(String sessionKey){
		instance.fileItens.remove(sessionKey);
	}
	
	public void putBytes(String sessionKey, byte[] byteArray){
		bytesFileCache.put(sessionKey, byteArray);
	}
	
	public byte[] getBytes(String sessionKey){
		return bytesFileCache.get(sessionKey);
	}
	
	/**
	 * Returns the removed array, or null when nothing was stored under the key.
	 */
	public byte[] removeBytes(String sessionKey){
		return bytesFileCache.remove(sessionKey);
	}
}
