/*
 * Read-only holder for a file name, which nothing here assigns.
 */
package com.talnenia.directly.core.model.msginner;

public class FileMessageModel {
  private String fileName;

  public String getFileName() {
    return fileName;
  }
}
