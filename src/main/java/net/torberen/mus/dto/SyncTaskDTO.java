/*
 * Records one sync task: the object it concerns, identified by a numeric id and an integer type,
 * along with a description, a retry count, the last error text, and insert and update times. Each
 * field is set independently; no method here changes retries or error as a side effect of another
 * call.
 */
package net.torberen.mus.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncTaskDTO implements Serializable {
    /**
     * Null until setError is called.
     */
    private String error;
    private Date insertTime;
    /**
     * objId and objType are primitives, so an unset task reports 0 for both.
     */
    private long objId;
    private int objType;
    private String objectDescription;
    /**
     * A plain counter; nothing in this class enforces a bound or increments it.
     */
    private int retries;
    private Date updateTime;

    public String getError() {
        return error;
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public long getObjId() {
        return objId;
    }

    public int getObjType() {
        return objType;
    }

    public String getObjectDescription() {
        return objectDescription;
    }

    public int getRetries() {
        return retries;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setObjectDescription(String objectDescription) {
        this.objectDescription = objectDescription;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
