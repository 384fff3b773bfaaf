/*
 * A runnable that asks the shared clip database to start its upload service.
 */
package com.dorrorio.utils;

import com.dorrorio.clips.ClipDatabase;

class ApplicationDataTask implements Runnable {

  final ApplicationData applicationData;

  ApplicationDataTask(ApplicationData applicationData) {
    this.applicationData = applicationData;
  }

  @Override
  public void run() {
    ClipDatabase.getInstance().startUploadService();
  }
}
