/*
 * Holds the one or two stars shown in a single StarRegionItemView row; rightNode stays null with
 * the one-argument or empty constructor, and the row then leaves the right slot empty.
 */
package fm.qtstar.qtradio.view.starregionviews;

import fm.qingting.qtradio.model.StarNode;

public class StarRegionPairData {
	
	private StarNode leftNode;
	private StarNode rightNode;
	
	public StarRegionPairData(StarNode leftNode, StarNode rightNode){
		this.leftNode = leftNode;
		this.rightNode = rightNode;
	}
	
	public StarRegionPairData(StarNode leftNode){
		this.leftNode = leftNode;
	}
	
	public StarRegionPairData(){}

	public StarNode getLeftNode() {
		return leftNode;
	}

	public void setLeftNode(StarNode leftNode) {
		this.leftNode = leftNode;
	}

	public StarNode getRightNode() {
		return rightNode;
	}

	public void setRightNode(StarNode rightNode) {
		this.rightNode = rightNode;
	}
}
