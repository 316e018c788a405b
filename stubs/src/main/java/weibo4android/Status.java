/*
 * Plain bean holding a post's fields through getters and setters. equals and hashCode use the id
 * alone, so two statuses with the same id match in hash sets and list lookups even when their
 * other fields differ.
 */
package weibo4android;

import java.util.Date;

/**
 * Stand-in for weibo4android's Status, written for this project: a Weibo post with its pictures,
 * counts and reposted status. dataType is the app's own row kind (2 = comment, 3 = pinned). Two
 * statuses are equal when their ids are.
 */
public class Status {
	private long id;
	private String mid;
	private String text;
	private String source;
	private Date createdAt;
	private User user;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	private Status retweeted_status;
	private int reposts_count;
	private int comments_count;
	private int dataType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String pic) {
		this.thumbnail_pic = pic;
	}

	public void setBmiddle_pic(String pic) {
		this.bmiddle_pic = pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String pic) {
		this.original_pic = pic;
	}

	public Status getRetweeted_status() {
		return retweeted_status;
	}

	public void setRetweeted_status(Status status) {
		this.retweeted_status = status;
	}

	public int getReposts_count() {
		return reposts_count;
	}

	public void setReposts_count(int count) {
		this.reposts_count = count;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int count) {
		this.comments_count = count;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Status && ((Status) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
