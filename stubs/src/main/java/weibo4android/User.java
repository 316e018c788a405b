package weibo4android;

/**
 * Stand-in for weibo4android's User, written for this project: a Weibo user (id, screen name).
 * Two users are equal when their ids are.
 */
public class User {
	private long id;
	private String name;

	public User(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof User && ((User) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
