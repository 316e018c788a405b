/*
 * Data node for one recommended item: display fields, plus a transient detail node that getDetail
 * returns.
 */
package fm.qingting.qtradio.model;

public class RecommendItemNode extends Node{

	public String id="";
	public String name="";
	public String type="";
	public String desc="";
	public String thumb="";
	public boolean isweb=false;
	public String size="";
	public int redirect=0;
	public String categoryType;
	
	public transient Node mNode;
	
	public RecommendItemNode(){
		super();
		nodeName="recommenditem";
	}

	public Node getDetail(){
		return mNode;
	}
	
	public void setDetail(Node node){
		// A null node is ignored, so any earlier detail is kept.
		if (node==null)
			return;
		mNode = node;
	}

}
