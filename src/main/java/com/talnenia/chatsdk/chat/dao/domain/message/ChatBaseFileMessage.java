/*
 * Gives file-carrying messages one list of ChatBaseFile entries and mirrors it into two JSON
 * columns of the base message: the server-side files JSON and the local source JSON. On conversion
 * from a server DTO, converFiles parses the source JSON if there is any, else the network JSON,
 * stores the result in the list and hands it to the subclass's allotFiles. Width, height and
 * duration travel as FileInfo JSON in the content field: setFileInfo writes it, and checkFileInFO
 * lazily parses it back for the dimension getters and getDisplayPercent.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

import com.google.gson.reflect.TypeToken;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.dto.ChatMessageDTO;
import com.talnenia.lively.common.util.JsonParser;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件消息，分别保存本地源文件和服务器文件的数据
 */

public abstract class ChatBaseFileMessage extends ChatBaseMessage {
    /**
     * One list serves both JSON columns. It holds whatever was last parsed or appended, so
     * appending a network file after source files writes those source entries into the network
     * JSON too.
     */
    public List<ChatBaseFile> mChatBaseFiles = new LinkedList<>();

    private FileInfo mFileInfo;

    /**
     * Copies the network JSON verbatim into the source column. After this, converFiles prefers the
     * source copy.
     */
    public void copyToSource() {
        setSourceJson(getNetFilesJson());
    }

    /**
     * 添加网络文件
     *
     * @param chatBaseFile 文件信息
     */
    public void addNetChatBaseFiles(ChatBaseFile chatBaseFile) {
        // The whole list is re-serialized on every add, so the files JSON always equals the full
        // current list.
        mChatBaseFiles.add(chatBaseFile);
        setFilesJson(JsonParser.getInstance().toJson(mChatBaseFiles));
    }


    /**
     * 添加本地文件
     *
     * @param chatBaseFile 文件信息
     */
    public void addSourceChatBaseFiles(ChatBaseFile chatBaseFile) {
        mChatBaseFiles.add(chatBaseFile);
        setSourceJson(JsonParser.getInstance().toJson(mChatBaseFiles));

    }

    @Override
    public void convertMessage(ChatMessageDTO chatMessageDTO) {
        super.convertMessage(chatMessageDTO);
        converFiles();
    }

    /**
     * Subclass hook that receives the freshly parsed list. It is called only after a successful
     * parse.
     */
    protected abstract void allotFiles(List<ChatBaseFile> chatMessageDTO);

    /**
     * 转化为本地文件
     */
    public void convertSourceFiles() {

        if (!MentionUtils.isEmpty(getSourceJson())) {
            try {
                Type type = new TypeToken<List<ChatBaseFile>>() {
                }.getType();
                // If parsing throws, the exception is only printed, mChatBaseFiles keeps its
                // previous contents and allotFiles is not called.
                mChatBaseFiles = JsonParser.getInstance().fromJson(getSourceJson(), type);
                allotFiles(mChatBaseFiles);
            } catch (Throwable ve) {
                ve.printStackTrace();
            }
        }
    }

    public void converFiles() {
        // Source JSON wins when both are present. Only the network JSON is parsed when no local
        // source exists.
        if (MentionUtils.isNotEmpty(getSourceJson())) {
            convertSourceFiles();
        } else if (MentionUtils.isNotEmpty(getNetFilesJson())) {
            convertNetFiles();
        }
    }

    /**
     * 转化为文件
     */
    public void convertNetFiles() {
        if (!MentionUtils.isEmpty(getNetFilesJson())) {
            try {
                Type type = new TypeToken<List<ChatBaseFile>>() {
                }.getType();
                mChatBaseFiles = JsonParser.getInstance().fromJson(getNetFilesJson(), type);
                allotFiles(mChatBaseFiles);
            } catch (Throwable ve) {
                ve.printStackTrace();
            }
        }
    }

    public void updateNetFileJson() {
        setFilesJson(JsonParser.getInstance().toJson(mChatBaseFiles));
    }

    public void updateSourceFileJson() {
        setSourceJson(JsonParser.getInstance().toJson(mChatBaseFiles));
    }

    /**
     * 记录文件相关信息
     */
    public void setFileInfo(FileInfo mFileInfo) {
        this.mFileInfo = mFileInfo;
        // A null FileInfo clears the cached object but leaves the content string as it was.
        if (this.mFileInfo != null) {
            setContent(JsonParser.getInstance().toJson(mFileInfo));
        }
    }

    /**
     * 获取是否上传过
     */
    public boolean hasFileUploaded() {
        return MentionUtils.isNotEmpty(getNetFilesJson());
    }

    public boolean hasLocalFile() {
        return MentionUtils.isNotEmpty(getSourceJson());
    }

    public void checkFileInFO() {
        // Parses content only once, when no FileInfo is cached yet. Content set by setFileInfo is
        // read back here.
        if (mFileInfo == null && MentionUtils.isNotEmpty(getContent())) {
            mFileInfo = JsonParser.getInstance().fromJson(getContent(),
                    new TypeToken<FileInfo>() {
                    }.getType());
        }
    }

    public static final class FileInfo {
        public float width;
        public float height;
        public float duration;
    }

    public float getWidth() {
        checkFileInFO();
        // Returns 0 when no file info is available. The same applies to height and duration.
        return mFileInfo != null ? mFileInfo.width : 0;
    }

    public float getHeight() {
        checkFileInFO();
        return mFileInfo != null ? mFileInfo.height : 0;
    }

    public float getDuration() {
        checkFileInFO();
        return mFileInfo != null ? mFileInfo.duration : 0;
    }

    /**
     * 给定屏幕百分多少，获取显示区间
     *
     * @return float[] 屏幕百分比 的一个数组
     */
    public float[] getDisplayPercent() {
        // The longer side gets 40% of the screen, and the shorter side is scaled by the aspect
        // ratio. For example, 200x100 gives [0.4, 0.2] and 100x300 gives about [0.133, 0.4]. A
        // zero width or height leaves [0.4, 0.4].
        float width = getWidth();
        float heigth = getHeight();
        float displayWidth = 0.4f;
        float displayHeigth = 0.4f;
        if (width != 0) {
            if (heigth != 0) {
                if (width > heigth) {

                    displayHeigth = heigth / width * displayWidth;
                } else {
                    //width <= heigth
                    displayWidth = width / heigth * displayWidth;
                }
            }
        }

        float[] percent = new float[]{displayWidth, displayHeigth};
        return percent;
    }
}
