/*
 * Gives the DownloadManager the stored tasks whose stateId is not 0. It queries them through the
 * DAO obtained from the DatabaseManager singleton for this service.
 */
package com.melmevex.gwifi.functions.download;

import java.sql.SQLException;
import java.util.List;

import com.melmevex.gwifi.db.dao.DatabaseManager;

class UnfinishedTaskLoader
implements DownloadManager.TaskProvider {
    final DownloadService service;

    UnfinishedTaskLoader(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public List<DownloadTask> loadUnfinishedTasks() {
        List tasks = null;
        try {
            tasks = DatabaseManager.getInstance().getDao(this.service).where().ne("stateId", 0).query();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return tasks;
    }
}
