/*
 * Pairs a video id with its index time as a sortable key. equals and hashCode use both fields with
 * null-tolerant checks and require the exact same class, while compareTo puts the newest index
 * time first and breaks ties by the larger id first.
 */
package net.torberen.mus.dto;

/**
 * 视频ID与视频索引时间组合
 *
 */
public class MusicalIndexDTO implements Comparable<MusicalIndexDTO> {

    /**
     * 视频ID
     */
    private Long musicalId;

    /**
     * 视频索引时间
     */
    private Long indexTime;

    public Long getMusicalId() {
        return musicalId;
    }

    public void setMusicalId(Long musicalId) {
        this.musicalId = musicalId;
    }

    public Long getIndexTime() {
        return indexTime;
    }

    public void setIndexTime(Long indexTime) {
        this.indexTime = indexTime;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            MusicalIndexDTO dto = (MusicalIndexDTO) obj;
            // Two null ids count as equal; indexTime is compared only once the ids already match.
            result = musicalId != null ? musicalId.equals(dto.musicalId) : dto.musicalId == null;
            if (result) {
                result = indexTime != null ? indexTime.equals(dto.indexTime) : dto.indexTime == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = musicalId != null ? musicalId.hashCode() : 0;
        result = 31 * result + (indexTime != null ? indexTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MusicalIndex{" +
                "musicalId=" + musicalId +
                ", indexTime=" + indexTime +
                '}';
    }

    /**
     * 倒序排序
     */
    @Override
    public int compareTo(MusicalIndexDTO musicalIndex) {
        // Negating reverses the natural order: indexTime 200 against 100 compares to 1, becomes
        // -1, so 200 sorts first. A null indexTime or musicalId on either side throws
        // NullPointerException when it is reached.
        int result = this.indexTime.compareTo(musicalIndex.indexTime) * -1;
        if (result == 0) {
            result = this.musicalId.compareTo(musicalIndex.musicalId) * -1;
        }
        return result;
    }
}
