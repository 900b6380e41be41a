/*
 * The caller sets file; CloudUploader.upload fills statusCode, body or error.
 */
package com.talnenia.chatsdk.chat.common.upload;

import java.io.File;

public class UploadResult {
    public File file;
    public int statusCode = 200;
    public Exception error;
    public String body;
}
