package fm.qingting.framework.data;

/**
 * Paging of a list: the page number, the page size and the total count.
 */
public class Navigation {
	public int count;
	public int page;
	public int size;

	public Navigation() {
	}

	public Navigation(int page, int size, int count) {
		this.page = page;
		this.size = size;
		this.count = count;
	}
}
