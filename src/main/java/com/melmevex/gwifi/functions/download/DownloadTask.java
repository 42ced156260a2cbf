package com.melmevex.gwifi.functions.download;

import com.j256.ormlite.table.DatabaseTable;
import com.melmevex.gwifi.domain.DownloadFile;

/**
 * 下载任务: the download manager's record of a file. It is a row of the DownloadFile table, so a
 * finished task (stateId 0) is what the downloaded lists show.
 */
@DatabaseTable(tableName = "DownloadFile")
public class DownloadTask extends DownloadFile {
}
