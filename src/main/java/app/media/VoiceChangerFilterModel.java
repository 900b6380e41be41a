/*
 * Holds one voice-changer filter's values: an id the adapter compares to track the selected row,
 * an icon resource for the play view, a filterId it shows as the title and reports in events, a
 * change type and a title. All fields are set once in the constructor.
 */
package app.media;

import com.talnenia.directly.wrapper.messagelist.audio.voicechanger.VoiceChangerUtil;

public class VoiceChangerFilterModel {
    private int id;
    private int iconRes;
    private String filterId;
    private VoiceChangerUtil.VOICE_CHANGER_TYPE type;
    private String title;

    public VoiceChangerFilterModel(int id, int iconRes, String filterId, VoiceChangerUtil.VOICE_CHANGER_TYPE type, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.filterId = filterId;
        this.type = type;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getFilterId() {
        return filterId;
    }

    public VoiceChangerUtil.VOICE_CHANGER_TYPE getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
