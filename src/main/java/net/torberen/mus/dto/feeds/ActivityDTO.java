/*
 * Serializable record of one activity: the actor's id, an int verb code, the target id, a time and
 * a free-form map of extra values. Accessors pass values straight through, keeping the same Date
 * and Map objects given. Comparison treats any two activities as equal.
 */
package net.torberen.mus.dto.feeds;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class ActivityDTO implements Serializable, Comparable<ActivityDTO> {
	private long activityId;
	private long actorId;
	private int verb;
	private long targetId;
	private Date time;
	/**
	 * Values may be of any type, so readers must cast what they get back.
	 */
	private Map<String, Object> extra;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getActorId() {
		return actorId;
	}

	public void setActorId(long actorId) {
		this.actorId = actorId;
	}

	public int getVerb() {
		return verb;
	}

	public void setVerb(int verb) {
		this.verb = verb;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, Object> extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "ActivityDTO{" + "activityId=" + activityId + ", actorId=" + actorId + ", verb=" + verb + ", targetId="
				+ targetId + ", time=" + time + ", extra=" + extra + '}';
	}

	@Override
	public int compareTo(ActivityDTO activityDTO) {
		// Every pair compares as equal, so a stable sort such as Collections.sort keeps activities
		// in input order, and a TreeSet would hold just the first one added.
		return 0;
	}

	/**
	 * Prints -1, the result of comparing 1 with 2; it touches no ActivityDTO.
	 */
	public static void main(String[] args) {
		System.out.println(new Integer(1).compareTo(2));
	}
}
