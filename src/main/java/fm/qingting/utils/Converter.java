/*
 * Converts between the album and channel model classes and the generic Node type, through a single
 * shared Converter instance. Album data flows in two steps: AlbumToNode builds an AlbumNode from
 * an AlbumProgram, and AlbumToChannelNode turns an AlbumNode into a ChannelNode. ChannelToNode and
 * NodeToChannel map a ChannelProgram to a ChannelNode and back, field by field, so a field added
 * to one side needs a matching line in both.
 */
package fm.qingting.utils;

import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.AlbumProgram;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.Node;

public class Converter {
	private static Converter _instance = null;

	private Converter(){
	
	}
	
	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static Converter getInstance(){
		if (_instance == null){
			_instance = new Converter();
		}
		return _instance;
	}
	
	/**
	 * Returns null for a null album; otherwise the album id becomes the channel id and channelType
	 * is fixed at 0.
	 */
	public Node AlbumToChannelNode(AlbumNode program){
		if (program == null)
			return null;
		ChannelNode node = new ChannelNode();
		node.categoryId = program.categoryId;
		node.channelId = program.albumId;
		node.ContentType = program.ContentType;
		node.channelType = 0;
		node.name = program.title;
		node.description = program.desc;
		// albums carry a single picture, used for both background and logo
		node.bglogo = program.pic;
		node.pic = program.pic;
		
		return node;
	}
	
	/**
	 * Returns null when either the program or its albumElement is null; source comes from the
	 * program itself, all other fields from albumElement.
	 */
	public Node AlbumToNode(AlbumProgram albumProgram){
		AlbumNode albumNode;
		if(albumProgram == null || albumProgram.albumElement == null)
			return null;
		else
		{
			albumNode = new AlbumNode();
			albumNode.albumId = albumProgram.albumElement.id;
			albumNode.categoryId = albumProgram.albumElement.catId;
			albumNode.catname = albumProgram.albumElement.catname;
			albumNode.desc = albumProgram.albumElement.desc;
			albumNode.is_novel = albumProgram.albumElement.is_novel;
			albumNode.latest_program_updatetime = albumProgram.albumElement.latest_program_updatetime;
			albumNode.program_count = albumProgram.albumElement.program_count;
			albumNode.source = albumProgram.source;
			albumNode.thumb = albumProgram.albumElement.thumb;
			albumNode.title = albumProgram.albumElement.title;
			return albumNode;
		}
		
	}
	
	/**
	 * A null sourceCategoryId is stored as an empty string, so categoryId is never null here.
	 */
	public Node ChannelToNode(ChannelProgram channel, String sourceCategoryId){
		ChannelNode node = new ChannelNode();
		node.channelId = channel.programId;
        if (sourceCategoryId != null)
			node.categoryId = sourceCategoryId;
		else
			node.categoryId = "";
		node.name = channel.name;
		node.mSourceUrls = channel.source;
		node.letter = channel.letter;
		node.description = channel.description;
		node.keywords = channel.keywords;
		node.type = channel.type;
		node.pic = channel.pic;
		node.bglogo = channel.bglogo;
		node.vtag = channel.vtag;
		node.weiboId = channel.wid;
		// A count of 0 leaves favcount unset, so NodeToChannel later skips it instead of parsing
		// "0".
		if (channel.favoriteCount != 0)
			node.favcount = String.valueOf(channel.favoriteCount);
		node.frequency = channel.freq;
		return node;
	}
	
	/**
	 * Returns null unless the node's name equals "channel" ignoring case; the cast below depends
	 * on that check.
	 */
	public ChannelProgram NodeToChannel(Node source){
		ChannelProgram result = null;
		if (source != null && source.nodeName.equalsIgnoreCase("channel")){
			ChannelNode node = (ChannelNode)source;
			result = new ChannelProgram();
			result.programId = node.channelId;
			result.name = node.name;
			result.source = node.mSourceUrls;
			result.letter = node.letter;
			result.description = node.description;
			result.keywords = node.keywords;
			result.type = node.type;
			result.pic = node.pic;
			result.bglogo = node.bglogo;
			result.vtag = node.vtag;
			result.wid = node.weiboId;
			// Integer.valueOf throws NumberFormatException if favcount is not a decimal integer.
			if (node.favcount != null)
				result.favoriteCount = Integer.valueOf(node.favcount);
			result.freq = node.frequency;
		}
		return result;
	}
}
