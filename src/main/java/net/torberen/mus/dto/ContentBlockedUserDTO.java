/*
 * Carries a blocked user's id together with two integer codes, one for block type and one for
 * block duration. Jackson ignores unknown JSON properties rather than failing. Codes missing from
 * the input stay 0, while a missing userId stays null.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentBlockedUserDTO {
    private int blockedDurationType;

    private int blockedType;

    private Long userId;

    public int getBlockedDurationType() {
        return blockedDurationType;
    }

    public int getBlockedType() {
        return blockedType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setBlockedDurationType(int blockedDurationType) {
        this.blockedDurationType = blockedDurationType;
    }

    public void setBlockedType(int blockedType) {
        this.blockedType = blockedType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
