/*
 * Describes one channel as read from JSON, with the renderType key stored in type and compared
 * against ChannelType codes. A static factory builds the built-in recommendation channel wrapped
 * in an Entity, and identity rests on channelId alone.
 */
package com.talnetra.app.meitian.android.models.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.utils.CommonUtils;
import com.talnetra.app.meitian.android.viewholders.EntityType;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class Channel {
    @JsonProperty("channelId") public String channelId;
    @JsonProperty("background") public String background;
    @JsonProperty("thumbnail") public String thumbnail;
    @JsonProperty("englishName") public String englishName;
    @JsonProperty("highlightedTitle") public String highlightedTitle;
    @JsonProperty("title") public String title;
    @JsonProperty("summary") public String summary;
    @JsonProperty("reason") public String reason;
    @JsonProperty("isOptional") public boolean isOptional;
    @JsonProperty("isSelected") public boolean isSelected;
    /**
     * Holds a ChannelType intValue, for example 10 for RECOMMENDATION, which
     * Entity.getThumbnailImage checks to choose a local image.
     */
    @JsonProperty("renderType") public int type;

    /**
     * Builds a new Entity on each call, with a fixed channel id, a title from a string resource,
     * not optional, and selected. The entity id copies the channel id and its type is the CHANNEL
     * code, so Entity.equals and getIdentifier treat it like any channel entity with that id.
     */
    @JsonIgnore
    public static Entity getDefaultRecommendChannel() {
        Entity entity = new Entity();
        Channel channel = new Channel();
        channel.channelId = "38352fca-d7b1-11e5-b532-00163e0073dc";
        channel.type = ChannelType.RECOMMENDATION.intValue;
        channel.title = CommonUtils.getStringById(R.string.personalization_channel);
        channel.isOptional = false;
        channel.isSelected = true;
        entity.channel = channel;
        entity.id = channel.channelId;
        entity.type = EntityType.CHANNEL.code;
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // Channels with equal ids are equal even if title, type or selection differ, and two
        // channels with null ids are equal to each other.
        return channelId != null ? channelId.equals(channel.channelId) : channel.channelId == null;
    }

    @Override
    public int hashCode() {
        return channelId != null ? channelId.hashCode() : 0;
    }
}
