/*
 * Holds one user's membership of one group, filled from a GroupMemberDTO by the static fromDto
 * factory. Only setters are shown, so values go in through fromDto or the setters.
 */
package com.talnenia.lively.service.storage.domain;

import com.talnenia.lively.service.dto.GroupMemberDTO;

import java.io.Serializable;
import java.util.Date;

public class GroupMember implements Serializable {
    private long groupId;
    private long userId;

    private String icon;
    private String name;
    private String handle;
    private int status;

    private long inviteBy;
    private Date joinDate;

    /**
     * Copies each DTO field one by one into a new member. A null dto throws NullPointerException
     * at the first getter call. A field added to the DTO is not carried over unless a line is
     * added here.
     */
    public static GroupMember fromDto(GroupMemberDTO dto) {
        GroupMember member = new GroupMember();
        member.setGroupId(dto.getGroupId());
        member.setUserId(dto.getUserId());
        member.setIcon(dto.getIcon());
        member.setName(dto.getName());
        member.setHandle(dto.getHandle());
        member.setStatus(dto.getStatus());
        member.setJoinDate(dto.getJoinDate());
        member.setInviteBy(dto.getInviteBy());
        return member;
    }

    /**
     * Plain setters. Each one stores its argument without checking it.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public void setInviteBy(long inviteBy) {
        this.inviteBy = inviteBy;
    }
}
