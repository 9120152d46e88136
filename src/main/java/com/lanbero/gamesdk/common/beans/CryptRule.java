/*
 * Stores identifying strings for a game, system, version and device, a code book string, and the
 * integers that go with that code book. It has no logic; values are only stored and returned, so
 * any agreement between them is up to the code that fills or reads the object.
 */
package com.lanbero.gamesdk.common.beans;

/***
 * 加密解密的规则 
 */
public class CryptRule {
	/**
	 * Tell which game, system and version the rule belongs to; nothing here requires any of them
	 * to be set.
	 */
	private String id;
	private String gameId;
	private String gameTp;
	private String system;
	private String version;
	/** 唯一的设备ID **/
	private String deviceUniqueId; 
	/** 码本 **/
	private String codeBook;
	/** 码本的长度 **/
	private int codeBookLen;
	/** 交换的次数 **/
	private int swapTimes;
	/** idx 的跳数 **/
	private int keySkip;
	/** key的偏移量 **/
	private int keyOffset;
	
	public int getCodeBookLen() {
		return codeBookLen;
	}
	/**
	 * Kept apart from codeBook, so nothing in this class keeps it equal to codeBook.length().
	 */
	public void setCodeBookLen(int codeBookLen) {
		this.codeBookLen = codeBookLen;
	}
	public int getSwapTimes() {
		return swapTimes;
	}
	public void setSwapTimes(int swapTimes) {
		this.swapTimes = swapTimes;
	}
	public int getKeySkip() {
		return keySkip;
	}
	public void setKeySkip(int keySkip) {
		this.keySkip = keySkip;
	}
	public int getKeyOffset() {
		return keyOffset;
	}
	public void setKeyOffset(int keyOffset) {
		this.keyOffset = keyOffset;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGameTp() {
		return gameTp;
	}
	public void setGameTp(String gameTp) {
		this.gameTp = gameTp;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDeviceUniqueId() {
		return deviceUniqueId;
	}
	public void setDeviceUniqueId(String deviceUniqueId) {
		this.deviceUniqueId = deviceUniqueId;
	}
	public String getCodeBook() {
		return codeBook;
	}
	public void setCodeBook(String codeBook) {
		this.codeBook = codeBook;
	}
	
}
