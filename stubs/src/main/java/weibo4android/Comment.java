/*
 * Holds a comment's fields, fixed at construction and exposed through getters only.
 */
package weibo4android;

import java.util.Date;

/**
 * Stand-in for weibo4android's Comment, written for this project: a comment on a status.
 */
public class Comment {
	private long id;
	private String mid;
	private String text;
	private String source;
	private Date createdAt;
	private User user;

	public Comment(long id, String mid, String text, String source, Date createdAt, User user) {
		this.id = id;
		this.mid = mid;
		this.text = text;
		this.source = source;
		this.createdAt = createdAt;
		this.user = user;
	}

	public long getId() {
		return id;
	}

	public String getMid() {
		return mid;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public User getUser() {
		return user;
	}
}
