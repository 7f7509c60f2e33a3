/*
 * Describes the current play list: size gives the track count and list holds one Record per entry.
 * Each Record is either a directory or a file and can point to its parent record; size is a
 * separate field, and nothing here keeps it in step with list.
 */
package com.telsarel.babyting.hardware.common.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 当前播放列表
 */
public class PlayListProtocol extends BaseProtocol {

	/**列表中有几首歌，如果没有，则为0*/
	public int size;
	/**列表中的每首歌具体信息*/
	public List<Record> list = new ArrayList<PlayListProtocol.Record>();
	/**
	 * 
	 * 列表中的一首歌
	 */
	public static class Record {
		
		/**标识一首歌的唯一ID*/
		public int id;
		
		public static final byte RECORD_TYPE_DIR = 0x0;
		public static final byte RECORD_TYPE_FILE = 0x1;
		/**
		 * Record的类型，假如Record是个专辑，那么这个就是RECORD_TYPE_DIR<br>
		 * 假如是个歌曲，那么这就是RECORD_TYPE_FILE
		 */
		public byte type;
		public byte format = 0x0;
		public String name;
		public Record parent;
		
	}
	

}
