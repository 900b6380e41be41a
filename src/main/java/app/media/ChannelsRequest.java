/*
 * Pairs a ChannelsDTO with a search keyword. empty() builds a new empty DTO with an empty keyword.
 */
package app.media;

import com.talnenia.lively.service.dto.ChannelsDTO;

public class ChannelsRequest {
    private ChannelsDTO channelsDto;
    private String keyword;

    public ChannelsRequest(ChannelsDTO channelsDto, String keyword) {
        this.channelsDto = channelsDto;
        this.keyword = keyword;
    }

    public ChannelsDTO getChannelsDto() {
        return channelsDto;
    }

    public static ChannelsRequest empty() {
        return new ChannelsRequest(new ChannelsDTO(), "");
    }
}
