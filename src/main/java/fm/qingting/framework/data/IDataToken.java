package fm.qingting.framework.data;

/**
 * What a data source returns for one command. A synchronous source sets the Result on it.
 */
public interface IDataToken {
	Result getData();
}
