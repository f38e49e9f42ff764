/*
 * Plain Serializable record for one row of CHANNEL_ENTITY, read and written by ChannelEntityDao.
 * ChannelActivity rebuilds these rows when the user edits the channels.
 */
package telririo.com.entity;

import java.io.Serializable;

/**
 * One channel (tab). id is the server cid, 0 being the city channel; selected 1 shows the tab and
 * 2 hides it.
 */
public class ChannelEntity implements Serializable {

    private Integer id;
    private String name;
    /**
     * Position within its own selected group, counting from 1, as ChannelActivity.back writes it.
     * Shown and hidden channels each restart at 1.
     */
    private Integer orderId;
    /**
     * ChannelActivity treats null, or any value other than 1 or 2, as a row that is not a channel.
     */
    private Integer selected;

    public ChannelEntity() {
    }

    public ChannelEntity(Integer id, String name, Integer orderId, Integer selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
