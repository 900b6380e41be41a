/*
 * Wraps a single GroupInfoModel under the groupDTO field, with a getter and a setter.
 */
package com.talnenia.directly.core.model;

public class GroupInfoModelWrapper {
    private GroupInfoModel groupDTO;

    public GroupInfoModel getGroupDTO() {
        return groupDTO;
    }

    public void setGroupDTO(GroupInfoModel groupDTO) {
        this.groupDTO = groupDTO;
    }
}
