/*
 * Mutable holder for a file count and a total size, both starting at zero.
 */
package com.telsarel.babyting.utils;

public class FolderInfo
{
	public long fileCnt = 0;
	public long allFileSize = 0;
}
