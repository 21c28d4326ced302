/*
 * Declares the storage operations for finished-download records: add one, delete one, list all,
 * and test whether one exists.
 */
package com.jalnonix.xiwangcity.download.db;

import com.jalnonix.xiwangcity.download.entities.FinishFileInfo;

import java.util.List;

public interface ThreadDAO {
	//插入文件
	public void insertFinishFile(FinishFileInfo fileInfo);
	
	//删除文件
	public void deleteFinishFile(long _id);
	
	//查询已完成文件信息
	public List<FinishFileInfo> getFinishFile();
	
	//判断已完成文件是否存在
	public boolean isExistsFinished(long _id);
}
