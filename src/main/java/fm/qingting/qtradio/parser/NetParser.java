/*
 * Converts raw server responses into the app's model objects, with one parsing routine for each
 * request command. parse takes a command name and the response text, picks a routine by
 * case-insensitive name comparison, and hands any unlisted command to DataParserImpl. The older
 * responses are XML read through JDOM, where a non-empty code element turns into a failure Result
 * that carries that code. The newer ones are JSON read through fastjson, usually with the payload
 * under a "data" member. Most routines return null when the input is null or parsing throws, and a
 * success Result otherwise. Private helpers build shared pieces: stars, broadcasters,
 * recommendation items and data-center services.
 */
package fm.qingting.qtradio.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import fm.qingting.framework.data.DataParserImpl;
import fm.qingting.framework.data.ListData;
import fm.qingting.framework.data.Navigation;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.utils.XMLUtils;
import fm.qingting.qtradio.location.MyLocation;
import fm.qingting.qtradio.model.AlbumElement;
import fm.qingting.qtradio.model.AlbumInfo;
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.App;
import fm.qingting.qtradio.model.AuthorItem;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.BroadcastDetail;
import fm.qingting.qtradio.model.BroadcastTime;
import fm.qingting.qtradio.model.BroadcasterNode;
import fm.qingting.qtradio.model.CategoryNode;
import fm.qingting.qtradio.model.ChannelInfo;
import fm.qingting.qtradio.model.ChannelMeta;
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.CheckInNode;
import fm.qingting.qtradio.model.DataCenter;
import fm.qingting.qtradio.model.DataCenterInfo;
import fm.qingting.qtradio.model.DjRadioElement;
import fm.qingting.qtradio.model.DjRadiosInfo;
import fm.qingting.qtradio.model.Download;
import fm.qingting.qtradio.model.FreqChannel;
import fm.qingting.qtradio.model.FreqChannelInfoNode;
import fm.qingting.qtradio.model.FrontPageNode;
import fm.qingting.qtradio.model.HotDJChannel;
import fm.qingting.qtradio.model.HotDJProgram;
import fm.qingting.qtradio.model.HotDJRank;
import fm.qingting.qtradio.model.HotSongPeriod;
import fm.qingting.qtradio.model.HotSongRank;
import fm.qingting.qtradio.model.NewestSingleInfo;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OldBillboardNode;
import fm.qingting.qtradio.model.OnDemandProgramElement;
import fm.qingting.qtradio.model.OnDemandProgramInfo;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.PingInfo;
import fm.qingting.qtradio.model.PlayingProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ProgramTopicNode;
import fm.qingting.qtradio.model.ProgramsScheduleListNode;
import fm.qingting.qtradio.model.ProgramsScheduleNode;
import fm.qingting.qtradio.model.QTLocation;
import fm.qingting.qtradio.model.RadioChannelNode;
import fm.qingting.qtradio.model.RecommendConfigureNode;
import fm.qingting.qtradio.model.RecommendItemNode;
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.ResInfo;
import fm.qingting.qtradio.model.RingToneNode;
import fm.qingting.qtradio.model.SearchBroadcastTime;
import fm.qingting.qtradio.model.SearchChannel;
import fm.qingting.qtradio.model.SearchDJ;
import fm.qingting.qtradio.model.SearchOndemand;
import fm.qingting.qtradio.model.SearchOndemandProgram;
import fm.qingting.qtradio.model.SearchProgram;
import fm.qingting.qtradio.model.SingleItem;
import fm.qingting.qtradio.model.SocialInfo;
import fm.qingting.qtradio.model.SongDetail;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qingting.qtradio.model.SubCategoryElement;
import fm.qingting.qtradio.model.SubCategoryInfo;
import fm.qingting.qtradio.model.SubCategoryNode;
import fm.qingting.qtradio.model.Topicinfo;
import fm.qingting.qtradio.model.UpgradeInfo;
import fm.qingting.qtradio.room.UserInfo;
import fm.qingting.qtradio.social.MiniFavNode;
import fm.qingting.qtradio.social.MiniPlayNode;
import fm.qingting.qtradio.social.UserProfile;
import fm.qingting.utils.QTMSGManage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Declares no fields, so each routine builds its result only from the string it is given and one
 * call leaves nothing behind for the next. The one outside effect is the statistics message
 * parseBootstrap sends when a bootstrap response cannot be read as XML.
 */
public class NetParser extends DataParserImpl {

	/**
	 * Tests command against each known name in turn, ignoring case, and the first match wins. A
	 * null command throws NullPointerException on the first comparison. For every listed command
	 * netobj is cast to String, so a response of any other type throws ClassCastException here and
	 * never reaches the routine. obj is used only when the call falls through to the parent. Some
	 * commands share a routine: get_stars_list and get_stars_rank both use parseStarsList, and
	 * get_album_list and get_hot_album_list both use parseAlbum. set_download_media returns
	 * success without reading the response at all.
	 */
	@Override
	public Result parse(String command, Object obj, Object netobj) {
		if (command.equalsIgnoreCase("get_stars_list"))
			return parseStarsList((String) netobj);
		else if (command.equalsIgnoreCase("get_stars_rank"))
			return parseStarsList((String) netobj);
		else if (command.equalsIgnoreCase("get_weekly_stars"))
			return parseRecommendStars((String) netobj);
		else if (command.equalsIgnoreCase("get_stars_recommend"))
			return parseRecommendStars((String) netobj);
		else if (command.equalsIgnoreCase("get_star_activity_list"))
			return parseStarActivity((String) netobj);
		else if (command.equalsIgnoreCase("get_billboards"))
			return parseBillboards((String) netobj);
		else if (command.equalsIgnoreCase("get_old_billboards"))
			return parseOldBillboards((String) netobj);
		else if (command.equalsIgnoreCase("get_star_info"))
			return parseStarInfo((String) netobj);
		else if (command.equalsIgnoreCase("google_location"))
			return parseLoaction((String) netobj);
		else if (command.equalsIgnoreCase("send_comment"))
			return parseSendComment((String) netobj);
		else if (command.equalsIgnoreCase("app_key"))
			return parseAppKey((String) netobj);
		else if (command.equalsIgnoreCase("bootstrap"))
			return parseBootstrap((String) netobj);
		else if (command.equalsIgnoreCase("topwid"))
			return parseTopWid((String) netobj);
		else if (command.equalsIgnoreCase("uniad"))
			return parseUniad((String) netobj);
		else if (command.equalsIgnoreCase("get_applist"))
			return parseAppList((String) netobj);
		else if (command.equalsIgnoreCase("create_user"))
			return parseCreateUser((String) netobj);
		else if (command.equalsIgnoreCase("add_friend"))
			return parseAddFriend((String) netobj);
		else if (command.equalsIgnoreCase("send_msg_to_friend"))
			return parseSendMsgToFriend((String) netobj);
		else if (command.equalsIgnoreCase("get_user_message"))
			return parseMessageList((String) netobj);
		else if (command.equalsIgnoreCase("set_user_data"))
			return parseSetUserData((String) netobj);
		else if (command.equalsIgnoreCase("get_social_user_data"))
			return parseGetUserData((String) netobj);
		else if (command.equalsIgnoreCase("add_user_data"))
			return parseAddUserData((String) netobj);
		else if (command.equalsIgnoreCase("program_topics_list"))
			return parsePrograms((String) netobj);
		else if (command.equalsIgnoreCase("radio_topic_list"))
			return parseRadios((String) netobj);
		else if (command.equalsIgnoreCase("global_top_posts"))
			return parseTopWeiID((String) netobj);
		else if (command.equalsIgnoreCase("add_flowers"))
			return parseAddFlower((String) netobj);
		else if (command.equalsIgnoreCase("get_ip_location"))
			return parseIPLocation((String) netobj);
		else if (command.equalsIgnoreCase("get_freq_channels"))
			return parseFreqChannels((String) netobj);
		else if(command.equalsIgnoreCase("submit_user_info"))
			return parseSubmitFeedback((String) netobj);
		else if(command.equalsIgnoreCase("get_child_category"))
			return parseSubCategory((String) netobj);
		else if(command.equalsIgnoreCase("get_album_list") || command.equalsIgnoreCase("get_hot_album_list"))
			return parseAlbum((String) netobj);
		else if(command.equalsIgnoreCase("activity_list"))
			return parseActivityList((String) netobj);
		else if(command.equalsIgnoreCase("new_search"))
			return parseNewSearch((String) netobj);
		else if(command.equalsIgnoreCase("new_search_suggestion"))
			return parseNewSearchSuggestion((String) netobj);
		else if(command.equalsIgnoreCase("recommend_frontpage"))
			return parseRecommendPage((String) netobj);
		else if(command.equalsIgnoreCase("get_current_playing_programs"))
			return parseCurrentPlayingPrograms((String) netobj);
		else if(command.equalsIgnoreCase("upgrade_online"))
			return parseUpgradeInfo((String)netobj);
		else if(command.equalsIgnoreCase("programs_schedule_by_day"))
			return parseProgramsScheduleByDay((String)netobj);
		else if(command.equalsIgnoreCase("virtual_programs_schedule"))
			return parseVirtualProgramsSchedule((String)netobj);
		else if (command.equalsIgnoreCase("virtual_channels_list"))
			return parseVirtualChannelsList((String)netobj);
		else if(command.equalsIgnoreCase("live_category"))
			return parseLiveCategory((String)netobj);
		else if(command.equalsIgnoreCase("podcast_category"))
			return parsePodCastCategory((String)netobj);
		else if(command.equalsIgnoreCase("novel_category"))
			return parseNovelCategory((String)netobj);
		else if(command.equalsIgnoreCase("content_category"))
			return parseContentCategory((String)netobj);
		else if(command.equalsIgnoreCase("live_sub_category"))
			return parseLiveSubCategory((String)netobj);
		else if(command.equalsIgnoreCase("live_channels"))
			return parseLiveChannels((String)netobj);
		else if(command.equalsIgnoreCase("get_livechannel_info"))
			return parseLiveChannelInfo((String)netobj);
		else if(command.equalsIgnoreCase("get_album_info"))
			return parseOndemandChannelInfo((String)netobj);
		else if(command.equalsIgnoreCase("album_list"))
			return parseAlbumList((String)netobj);
		else if(command.equalsIgnoreCase("current_program_topics"))
			return parseProgramTopics((String)netobj);
		else if(command.equalsIgnoreCase("get_ringtone_list"))
			return parseRingToneList((String)netobj);
		else if(command.equalsIgnoreCase("set_download_media"))
			return new Result(true,"");
		else if(command.equalsIgnoreCase("ondemand_program"))
			return parseOnDemandProgramList((String)netobj);
		else if(command.equalsIgnoreCase("recommend_channel"))
			return parseRecommendChannel((String)netobj);
		else if(command.equalsIgnoreCase("recommend_novel"))
			return parseRecommendNovel((String)netobj);
		else if(command.equalsIgnoreCase("get_datacenter_list"))
			return parseDataCenterList((String)netobj);
		else if(command.equalsIgnoreCase("recommend_podcast"))
			return parseRecommendPodcast((String)netobj);
		else if(command.equalsIgnoreCase("content_configure"))
			return parseContentConfigure((String) netobj);
		else if(command.equalsIgnoreCase("new_search_hotresults"))
			return parseNewSearchHotresults((String)netobj);
		else if(command.equalsIgnoreCase("new_search_recommend"))
			return parseNewSearchRecommend((String)netobj);
		else if(command.equalsIgnoreCase("get_checkin_status"))
			return parseCheckInStatus((String)netobj);
		else if(command.equalsIgnoreCase("set_checkin_status"))
			return parseSetCheckInStatus((String)netobj);
		else if (command.equalsIgnoreCase("get_radio_info")){
			// The last name checked. Any command matched by none of the names above goes to
			// DataParserImpl.parse with the original three arguments unchanged.
			return parseRadioInfo((String)netobj);
		}
		else
			return super.parse(command, obj, netobj);
	}

	/**
	 * Reads root/res/programs/program entries and turns each one into a Topicinfo that pairs its
	 * wid text with its programid text. Returns null if the document, root, code, res or programs
	 * element is missing. Returns a failure Result if code has any text. Otherwise returns a
	 * success Result holding the list, which may be empty.
	 */
	private Result parsePrograms(String string) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(string);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (root == null)
				return null;

			// An absent code element gives null, and any non-empty code text is treated as an
			// error, even "0". Only an empty code element lets parsing go on. parseAppKey,
			// parseBootstrap, parseTopWid and parseUniad also accept "0".
			String code = root.getChildText("code");
			if (code == null)
				return null;
			else if (!code.equalsIgnoreCase(""))
				return new Result(false, null, code, "");

			Element resElem = root.getChild("res");
			if (resElem == null)
				return null;
			Element regionsElem = resElem.getChild("programs");
			if (regionsElem != null) {
				List regionList = regionsElem
						.getChildren("program");
				if (regionList != null) {
					Iterator iter = regionList.iterator();
					List<Topicinfo> values = new ArrayList<Topicinfo>();
					while (iter.hasNext()) {
						Element elemElem = (Element) iter.next();
						// wid is read untrimmed and programid is trimmed, so spaces around wid in
						// the XML are kept in the Topicinfo.
						Topicinfo topinfo = new Topicinfo(
								elemElem.getChildText("wid"),
								elemElem.getChildTextTrim("programid"));
						values.add(topinfo);
					}
					// Returns as soon as the list is built. Reaching the final return means
					// programs was absent, so mRe is still null.
					return new Result(true, values);
				}
			}
		}
		return mRe;
	}

	/**
	 * Same envelope checks as parsePrograms. Each res/items/item becomes a ChannelInfo built from
	 * wid, a numeric channelid, starttime and endtime.
	 */
	private Result parseRadios(String string) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(string);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (root == null)
				return null;

			String code = root.getChildText("code");
			if (code == null)
				return null;
			else if (!code.equalsIgnoreCase(""))
				return new Result(false, null, code, "");

			Element resElem = root.getChild("res");
			if (resElem == null)
				return null;
			Element regionsElem = resElem.getChild("items");
			if (regionsElem != null) {
				List regionList = regionsElem
						.getChildren("item");
				if (regionList != null) {
					Iterator iter = regionList.iterator();
					List<ChannelInfo> values = new ArrayList<ChannelInfo>();
					while (iter.hasNext()) {
						Element elemElem = (Element) iter.next();
						ChannelInfo topinfo = new ChannelInfo(
								elemElem.getChildText("wid"),
								Integer.parseInt(elemElem.getChildTextTrim("channelid")),
								elemElem.getChildText("starttime"),
								elemElem.getChildText("endtime"));
						values.add(topinfo);
					}
					return new Result(true, values);
				}
			}
		}
		return mRe;
	}

	/**
	 * Same envelope checks as parsePrograms, but reads res/wids/item. Each item becomes a
	 * ChannelInfo with channel id 0 and its times taken from the start and end elements, not from
	 * starttime and endtime.
	 */
	private Result parseTopWeiID(String string) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(string);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (root == null)
				return null;

			String code = root.getChildText("code");
			if (code == null)
				return null;
			else if (!code.equalsIgnoreCase(""))
				return new Result(false, null, code, "");

			Element resElem = root.getChild("res");
			if (resElem == null)
				return null;
			Element regionsElem = resElem.getChild("wids");
			if (regionsElem != null) {
				List regionList = regionsElem
						.getChildren("item");
				if (regionList != null) {
					Iterator iter = regionList.iterator();
					List<ChannelInfo> values = new ArrayList<ChannelInfo>();
					while (iter.hasNext()) {
						Element elemElem = (Element) iter.next();
						ChannelInfo topinfo = new ChannelInfo(
								elemElem.getChildText("wid"),
								0,
								elemElem.getChildText("start"),
								elemElem.getChildText("end"));
						values.add(topinfo);
					}
					return new Result(true, values);
				}
			}
		}
		return mRe;
	}

	/**
	 * Ignores the response text and always reports success with no data.
	 */
	private Result parseAddFlower(String string) {
		return new Result(true, null);
	}

	/**
	 * Builds a MyLocation.GeoAddress from the first result of a geocoding XML reply. The status
	 * element must read "ok" (any case) and there must be at least one result with at least one
	 * address_component. Otherwise the method returns null.
	 */
	private Result parseLoaction(String string) {
		Document doc = XMLUtils.string2Doc(string);
		if (doc == null)
			return null;
		// root node
		Element root = doc.getRootElement();
		if (root == null)
			return null;
		Element status = root.getChild("status");
		if (status == null)
			return null;
		// Any status text other than "ok", compared without regard to case, ends parsing with
		// null.
		String test = status.getValue();
		if (!test.equalsIgnoreCase("ok"))
			return null;
		List results = root.getChildren("result");
		if (results == null)
			return null;
		if (results.size() == 0)
			return null;

		// Only the first result is used; any later results are ignored.
		Element result = (Element) results.get(0);
		List addressComponents = result.getChildren("address_component");
		if (addressComponents == null)
			return null;
		int componentCnt = addressComponents.size();
		if (componentCnt == 0)
			return null;
		// create locationNode
		MyLocation.GeoAddress address = new MyLocation.GeoAddress();
		for (int i = 0; i < componentCnt; i++) {
			Element component = (Element) addressComponents.get(i);
			String longName = component.getChildText("long_name");
			String shortName = component.getChildText("short_name");
			List types = component.getChildren("type");
			if (types == null)
				return null;

			// Each type child is checked in order. "political" only sets the flag, and every other
			// value replaces type, so the last non-political value wins. Types [locality,
			// political] give type "locality" with political true. A component whose only type is
			// political is stored under the empty type "".
			String type = "";
			boolean political = false;
			Iterator iter = types.iterator();
			while (iter.hasNext()) {
				Object element = iter.next();
				String name = ((Element) element).getValue();
				if (name.equalsIgnoreCase("political"))
					political = true;
				else
					type = name;
			}
			// Every component is passed to putAddress. What happens when two components share a
			// type is decided inside GeoAddress.
			address.putAddress(type, longName, shortName, political);
		}
		return new Result(true, address);
	}

	/**
	 * Reads res/flag after the usual code check. A flag of "1" gives success with no data. Any
	 * other flag text gives a failure Result with the fixed message in the code, and the code
	 * passed with it is the empty string. A missing res or flag leaves mRe null.
	 */
	private Result parseSendComment(String response) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(response);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (null == root) {
				return mRe;
			}
			String code = root.getChildText("code");
			if (code == null) {
				return mRe;
			} else if (!code.equalsIgnoreCase("")) {
				return new Result(false, null, code, "");
			}
			Element res = root.getChild("res");
			if (res != null) {

				Element state = res.getChild("flag");
				if (state != null) {
					String status = state.getTextTrim();
					if (status.equalsIgnoreCase("1")) {
						mRe = new Result(true, null);
					} else
						mRe = new Result(false, null, code, "发送留言失败");
				}
			}
		}

		return mRe;
	}

	/**
	 * Treats an empty code or "0" as success. appkey, appsecret and callbackurl must all be
	 * present under res, or the method returns null. Their trimmed texts are returned in a map
	 * under those same three keys.
	 */
	private Result parseAppKey(String response) {
		Document doc = XMLUtils.string2Doc(response);
		Result mRe = null;
		if (doc == null)
			return mRe;

		Element root = doc.getRootElement();
		if (null == root) {
			return mRe;
		}
		String code = root.getChildText("code");
		if (code == null) {
			return mRe;
		} else if (!code.equalsIgnoreCase("")
				&& !code.equalsIgnoreCase("0")) {
			return new Result(false, null, code, "");
		}
		Element res = root.getChild("res");
		if (res == null)
			return mRe;

		Element appkey = res.getChild("appkey");
		if (appkey == null)
			return mRe;

		Element secret = res.getChild("appsecret");
		if (secret == null)
			return mRe;
		
		Element callbackurl = res.getChild("callbackurl");
		if(callbackurl == null)
			return mRe;

		String mAppKey = appkey.getTextTrim();
		String mAppSecret = secret.getTextTrim();
		String mCallbackurl = callbackurl.getTextTrim();
		HashMap<String, String> keymap = new HashMap<String, String>();
		keymap.put("appkey", mAppKey);
		keymap.put("appsecret", mAppSecret);
		keymap.put("callbackurl", mCallbackurl);
		mRe=new Result(true, keymap);
		return mRe;
	}

	/**
	 * Returns the trimmed res/clientid text as the success data. A code other than empty or "0"
	 * gives a failure Result, and every missing element gives null.
	 */
	private Result parseBootstrap(String response) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(response);
		if (doc == null) {
			// Runs only when the text could not be turned into a document. The raw response is
			// reported under the BOOTSTRAP_fail label before returning null; a null response is
			// not reported.
			if(response!=null)
			{
				QTMSGManage.getInstance().sendStatistcsMessage(
						"BOOTSTRAP_fail", response);
			}
			return mRe;
		}
		Element root = doc.getRootElement();
		if (null == root) {
			return mRe;
		}
		String code = root.getChildText("code");
		if (code == null) {
			return mRe;
		} else if (!code.equalsIgnoreCase("")
				&& !code.equalsIgnoreCase("0")) {
			return new Result(false, null, code, "");
		}
		Element res = root.getChild("res");
		if (res == null)
			return mRe;

		Element clientId = res.getChild("clientid");
		if (clientId == null)
			return mRe;

		String mClientId = clientId.getTextTrim();
		mRe = new Result(true, mClientId);
		return mRe;
	}

	/**
	 * Returns the trimmed res/wid text. A code of empty or "0" counts as success, other codes give
	 * a failure Result, and a missing res or wid gives null.
	 */
	private Result parseTopWid(String response) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(response);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (null == root) {
				return mRe;
			}
			String code = root.getChildText("code");
			if (code == null) {
				return mRe;
			} else if (!code.equalsIgnoreCase("")
					&& !code.equalsIgnoreCase("0")) {
				return new Result(false, null, code, "");
			}
			Element res = root.getChild("res");
			if (res != null) {

				Element widElem = res.getChild("wid");
				if (widElem != null) {
					String wid = widElem.getTextTrim();
					mRe = new Result(true, wid);
				}
			}
		}

		return mRe;
	}

	/**
	 * Same shape as parseTopWid, but the value comes from res/note.
	 */
	private Result parseUniad(String response) {
		Result mRe = null;
		Document doc = XMLUtils.string2Doc(response);
		if (doc != null) {
			Element root = doc.getRootElement();
			if (null == root) {
				return mRe;
			}
			String code = root.getChildText("code");
			if (code == null) {
				return mRe;
			} else if (!code.equalsIgnoreCase("")
					&& !code.equalsIgnoreCase("0")) {
				return new Result(false, null, code, "");
			}
			Element res = root.getChild("res");
			if (res != null) {

				Element noteElem = res.getChild("note");
				if (noteElem != null) {
					String uniad = noteElem.getTextTrim();
					mRe = new Result(true, uniad);
				}
			}
		}

		return mRe;
	}

	/**
	 * Turns res/apps/app entries into App objects with trimmed fields, then wraps them with paging
	 * data taken from res/page. Returns null if apps or page is missing, even when apps were
	 * already read.
	 */
	private Result parseAppList(String response) {
		Document doc = XMLUtils.string2Doc(response);
		Result mRe = null;
		if (doc == null)
			return mRe;

		Element root = doc.getRootElement();
		if (null == root) {
			return mRe;
		}
		String code = root.getChildText("code");
		if (code == null) {
			return mRe;
		} else if (!code.equalsIgnoreCase("")) {
			return new Result(false, null, code, "");
		}
		Element res = root.getChild("res");
		if (res == null)
			return mRe;
		Element appEl = res.getChild("apps");
		if (appEl == null)
			return mRe;
		List appList = appEl.getChildren("app");
		if (appList != null) {
			Iterator iter = appList.iterator();
			List<App> values = new ArrayList<App>();
			while (iter.hasNext()) {
				Element appElem = (Element) iter.next();
				App app = new App();
				app.appid = appElem.getChildTextTrim("appid"); 
				app.name = appElem.getChildTextTrim("name");
				app.pic = appElem.getChildTextTrim("pic");
				app.link  = appElem.getChildTextTrim("link");
				app.description = appElem.getChildTextTrim("desc");
				values.add(app);
			}
			Element page = res.getChild("page");
			if (page == null)
				return null;
			// count is the number of apps read, page comes from page/cur and size from page/total.
			// Ten apps with cur 2 and total 57 give count 10, page 2, size 57. A missing or
			// non-numeric cur or total makes Integer.valueOf throw, and nothing here catches it.
			Navigation navigation = new Navigation();
			navigation.count = values.size();
			navigation.page = Integer.valueOf(page
					.getChildTextTrim("cur"));
			navigation.size = Integer.valueOf(page
					.getChildTextTrim("total"));
			mRe = new Result(true, new ListData(values, navigation));
		}
		return mRe;
	}

	/**
	 * Returns the first run of digits, with any dot-separated digit groups after it, found in
	 * freq. "FM 97.4 MHz" gives "97.4", and "v1.2.3" gives "1.2.3". A null or digit-free input
	 * gives "".
	 */
	private String parseFreq(String freq) {
		String freq1 = freq == null ? "" : freq;
		Pattern p1 = Pattern.compile("\\d+(\\.\\d+)*");
		Matcher m1 = p1.matcher(freq1);
		if (m1.find()) {
			return m1.group();
		} else
			return "";

	}

	/**
	 * Expects a JSON object with city and region at the top level, with no data wrapper. Any
	 * failure, including a top-level array that cannot be cast to JSONObject, is swallowed and
	 * leaves the result null.
	 */
	private Result parseIPLocation(String string) {
		Result mRe = null;
		if (string == null)
			return mRe;
		try {
			QTLocation ql = new QTLocation();
			JSONObject mobj = (JSONObject) JSON.parse(string);
			ql.city = mobj.getString("city");
			ql.region = mobj.getString("region");
			mRe = new Result(true, ql);
		} catch (Exception e) {
		}
		return mRe;
	}

	/**
	 * Groups frequency channels by city. Each entry of data holds a city and an items array, and
	 * every item becomes a FreqChannel tagged with that city. The result is all or nothing: one
	 * bad entry makes the catch return null.
	 */
	public Result parseFreqChannels(String string) {
		Result mRe = null;
		try {
			if (string != null) {
				FreqChannelInfoNode freqinfo = new FreqChannelInfoNode();
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray dataItem = mobj.getJSONArray("data");
				for (int i = 0; i < dataItem.size(); i++) {
					JSONObject dataitem = (JSONObject) dataItem.get(i);
					String city = dataitem.getString("city");
					List<FreqChannel> lst_freqs = new ArrayList<FreqChannel>();
					JSONArray freqarray = dataitem.getJSONArray("items");
					for (int j = 0; j < freqarray.size(); j++) {
						JSONObject freqitem = (JSONObject) freqarray.get(j);
						FreqChannel freq = new FreqChannel();
						// freq is read as a Double and turned into text, so 97.4 becomes "97.4"
						// and a whole number 100 becomes "100.0".
						freq.channelFreq = String.valueOf(freqitem
								.getDouble("freq"));
						freq.channelName = freqitem.getString("name");
						freq.channelId = freqitem.getIntValue("id");
						freq.city = city;
						lst_freqs.add(freq);
					}
					// Map put replaces an existing entry, so if two data entries name the same
					// city, only the later list is kept.
					freqinfo.mapFreqChannel.put(city, lst_freqs);
				}
				mRe = new Result(true, freqinfo);
			}
		} catch (Exception e) {
		}
		return mRe;
	}

	/**
	 * Builds a four-level tree from XML: broadcasters, then their channels, then programs, then
	 * broadcast times. A level with a missing container is skipped with continue before it is
	 * added to its parent. So a broadcaster without channels is left out of values entirely, a
	 * channel without programs is left out of its broadcaster, and a program without
	 * broadcast_times is left out of its channel.
	 */
	public Result parseHotDJRank(String response) {
		Result mRe = null;
		// Declare document
		Document doc = XMLUtils.string2Doc(response);

		if (doc == null)
			return mRe;
		// root node
		Element root = doc.getRootElement();
		if (null == root)
			return mRe;
		String code = root.getChildText("code");
		if (code == null)
			return mRe;
		else if (!code.equalsIgnoreCase(""))
			return new Result(false, null, code, "");
		Element res = root.getChild("res");
		if (res == null)
			return mRe;
		Element broadcastersItem = res
				.getChild("broadcasters");
		if (broadcastersItem == null)
			return mRe;
		List broadcastersIt = broadcastersItem
				.getChildren("broadcaster");
		if (broadcastersIt != null) {
			List<HotDJRank> values = new ArrayList<HotDJRank>();

			Iterator hotdjIt = broadcastersIt.iterator();

			while (hotdjIt.hasNext()) {
				Element broadcasterItem = (Element) hotdjIt.next();
				String id = broadcasterItem.getChildText("id");
				String nick = broadcasterItem
						.getChildText("nick");
				String vuid = broadcasterItem
						.getChildText("vuid");
				String vname = broadcasterItem
						.getChildText("vname");
				// isvip is true only for the text "1". A missing isvip element makes
				// equalsIgnoreCase throw NullPointerException, and nothing in this method catches
				// it.
				boolean isvip = broadcasterItem
						.getChildText("isvip")
						.equalsIgnoreCase("1");
				String bgphoto = broadcasterItem
						.getChildText("bgphoto");
				// An empty digcount counts as 0. Any other text must parse as an int, or parseInt
				// throws out of the method.
				int digcount = broadcasterItem
						.getChildText("digcount")
						.equalsIgnoreCase("") ? 0 : Integer
						.parseInt(broadcasterItem
								.getChildText("digcount"));
				String photo = broadcasterItem
						.getChildText("avatar");
				HotDJRank hd = new HotDJRank(id, nick, vuid, vname, isvip,
						digcount, bgphoto, photo);
				Element channels = broadcasterItem
						.getChild("channels");

				if (channels == null)
					continue;

				List channelIters = channels
						.getChildren("channel");
				if (channelIters == null)
					continue;
				Iterator itcIt = channelIters.iterator();
				while (itcIt.hasNext()) {
					Element channelItem = (Element) itcIt.next();
					String channelid = channelItem
							.getChildText("id");
					String channelname = channelItem
							.getChildText("name");
					String channelrid = channelItem
							.getChildText("rid");
					HotDJChannel hdChannel = new HotDJChannel(channelid,
							channelname, channelrid);

					Element programList = channelItem
							.getChild("programs");
					if (programList == null)
						continue;

					List programIt = programList
							.getChildren("program");
					if (programIt == null)
						continue;

					Iterator progIt = programIt.iterator();
					while (progIt.hasNext()) {
						Element programitem = (Element) progIt.next();
						String programName = programitem
								.getChildText("name");
						HotDJProgram hdp = new HotDJProgram(programName);
						Element broadcast_times = programitem
								.getChild("broadcast_times");
						if (broadcast_times == null)
							continue;
						List broadcast_time = broadcast_times
								.getChildren("broadcast_time");
						if (broadcast_time == null)
							continue;

						Iterator bcIt = broadcast_time.iterator();
						while (bcIt.hasNext()) {
							Element broadcasttimeItem = (Element) bcIt.next();
							BroadcastTime bcTime = new BroadcastTime();
							// day must be numeric; Integer.valueOf throws for missing or
							// non-numeric text, and this line is outside the try below.
							bcTime.day = Integer.valueOf(broadcasttimeItem
									.getChildText("day"));
							String starttime = broadcasttimeItem
									.getChildText("starttime");

							String endtime = broadcasttimeItem
									.getChildText("endtime");
							// Splitting on runs of non-digits breaks "08:30" into ["08","30"],
							// which gives 8*3600 + 30*60 = 30600 seconds. A value that does not
							// split into exactly two parts, such as "8:30:00" or " 8:30" with its
							// leading empty part, leaves the field at whatever BroadcastTime
							// starts with.
							Pattern pattern = Pattern.compile("\\D+");
							String[] finalstarttime = pattern.split(starttime);
							String[] finalendtime = pattern.split(endtime);
							try {
								if (finalstarttime.length == 2) {
									int startTimeH = Integer
											.parseInt(finalstarttime[0]);
									int startTimeM = Integer
											.parseInt(finalstarttime[1]);
									bcTime.starttime = startTimeH * 3600
											+ startTimeM * 60;
								}

								if (finalendtime.length == 2) {
									int endTimeH = Integer
											.parseInt(finalendtime[0]);
									int endTimeM = Integer
											.parseInt(finalendtime[1]);
									bcTime.endtime = endTimeH * 3600
											+ endTimeM * 60;
								}
							} catch (Exception e) {
								// Only this broadcast time is dropped; the program and its other
								// times are still kept.
								continue;
							}

							hdp.addElement(bcTime);
						}
						hdChannel.addElement(hdp);

					}
					hd.addElement(hdChannel);

				}
				values.add(hd);
			}
			mRe = new Result(true, values);
		}
		return mRe;
	}

	/**
	 * Reads res/playbills/playbill entries into HotSongRank objects and attaches their broadcast
	 * times. The times are converted the same way as in parseHotDJRank. A playbill without
	 * broadcast_times is skipped by continue and is not added to values.
	 */
	public Result parseHotSongBill(String response) {
		Result mRe = null;
		// Declare document
		Document doc = XMLUtils.string2Doc(response);

		if (doc == null)
			return mRe;
		// root node
		Element root = doc.getRootElement();
		if (null == root)
			return mRe;
		String code = root.getChildText("code");
		if (code == null)
			return mRe;
		else if (!code.equalsIgnoreCase(""))
			return new Result(false, null, code, "");
		Element res = root.getChild("res");
		if (res == null)
			return mRe;
		Element playbillsItem = res
				.getChild("playbills");
		if (playbillsItem == null)
			return mRe;
		List playbillsIt = playbillsItem
				.getChildren("playbill");
		if (playbillsIt != null) {
			List<HotSongRank> values = new ArrayList<HotSongRank>();

			Iterator hotsongIt = playbillsIt.iterator();

			while (hotsongIt.hasNext()) {
				Element playbillItem = (Element) hotsongIt.next();
				String channel = playbillItem
						.getChildText("channel");
				String channel_id = playbillItem
						.getChildText("channel_id");
				String pic = playbillItem.getChildText("pic");
				String id = playbillItem.getChildText("id");
				String program = playbillItem.getChildText("program");
				String rid = playbillItem.getChildText("rid");
				String time = playbillItem.getChildText("time");
				HotSongRank hsr = new HotSongRank(channel, channel_id, pic, id, program, rid, time);
				Element broadcast_times = playbillItem
						.getChild("broadcast_times");
				if (broadcast_times == null)
					continue;
				List broadcast_time = broadcast_times
						.getChildren("broadcast_time");
				if (broadcast_time == null)
					continue;

				Iterator bcIt = broadcast_time.iterator();
				while (bcIt.hasNext()) {
					Element broadcasttimeItem = (Element) bcIt.next();
					BroadcastTime bcTime = new BroadcastTime();
					bcTime.day = Integer.valueOf(broadcasttimeItem
							.getChildText("day"));
					String starttime = broadcasttimeItem
							.getChildText("starttime");

					String endtime = broadcasttimeItem
							.getChildText("endtime");
					Pattern pattern = Pattern.compile("\\D+");
					String[] finalstarttime = pattern.split(starttime);
					String[] finalendtime = pattern.split(endtime);
					try {
						if (finalstarttime.length == 2) {
							int startTimeH = Integer
									.parseInt(finalstarttime[0]);
							int startTimeM = Integer
									.parseInt(finalstarttime[1]);
							bcTime.starttime = startTimeH * 3600
									+ startTimeM * 60;
						}

						if (finalendtime.length == 2) {
							int endTimeH = Integer.parseInt(finalendtime[0]);
							int endTimeM = Integer.parseInt(finalendtime[1]);
							bcTime.endtime = endTimeH * 3600 + endTimeM * 60;
						}
					} catch (Exception e) {
						continue;
					}

					hsr.addElement(bcTime);
				}
				values.add(hsr);
			}
			mRe = new Result(true, values);
		}
		return mRe;
	}

	/**
	 * Reads res/periods/period entries into HotSongPeriod objects, each holding its songs in
	 * document order. A period with no songs element is still added, just with no songs.
	 */
	public Result parseHotSongPeriod(String response) {
		Result mRe = null;
		// Declare document
		Document doc = XMLUtils.string2Doc(response);

		if (doc == null)
			return mRe;
		// root node
		Element root = doc.getRootElement();
		if (null == root)
			return mRe;
		String code = root.getChildText("code");
		if (code == null)
			return mRe;
		else if (!code.equalsIgnoreCase(""))
			return new Result(false, null, code, "");
		Element res = root.getChild("res");
		if (res == null)
			return mRe;
		Element periodsItem = res
				.getChild("periods");
		if (periodsItem == null)
			return mRe;
		List periodsIt = periodsItem
				.getChildren("period");
		if (periodsIt != null) {
			List<HotSongPeriod> values = new ArrayList<HotSongPeriod>();
			Iterator periodIt = periodsIt.iterator();
			while (periodIt.hasNext()) {
				Element periodItem = (Element) periodIt.next();
				String id = periodItem.getChildText("id");
				String title = periodItem.getChildText("title");
				String updatetime = periodItem.getChildText("updatetime");
				HotSongPeriod hsp = new HotSongPeriod(id, title, updatetime);
				Element songsItem = periodItem.getChild("songs");
				if(songsItem != null) {
					List songsIt = songsItem.getChildren("song");
					if(songsIt != null){
						Iterator songIt = songsIt.iterator();
						// Numbering starts again at 1 for every period. The third song of any
						// period gets indexNum 3.
						int index = 1;
						while(songIt.hasNext()) {
							Element songItem = (Element) songIt.next();
							String name = songItem.getChildText("name");
							String singer = songItem.getChildText("singer");
							SongDetail songDetail = new SongDetail(name, singer);
							songDetail.indexNum = index;
							hsp.addElement(songDetail);
							index += 1;
						}
					}
				}
				values.add(hsp);
			}
			mRe = new Result(true, values);
		}
		return mRe;
	}

	/**
	 * Like parseHotSongPeriod, but reads a single res/period. If it has no songs element, the
	 * method returns null instead of an empty period.
	 */
	public Result parseHotSongPeriodDetail(String response) {
		Result mRe = null;
		// Declare document
		Document doc = XMLUtils.string2Doc(response);

		if (doc == null)
			return mRe;
		// root node
		Element root = doc.getRootElement();
		if (null == root)
			return mRe;
		String code = root.getChildText("code");
		if (code == null)
			return mRe;
		else if (!code.equalsIgnoreCase(""))
			return new Result(false, null, code, "");
		Element res = root.getChild("res");
		if (res == null)
			return mRe;
		Element periodItem = res
				.getChild("period");
		if (periodItem == null)
			return mRe;
		String id = periodItem.getChildText("id");
		String title = periodItem.getChildText("title");
		String updatetime = periodItem.getChildText("updatetime");
		HotSongPeriod hsp = new HotSongPeriod(id, title, updatetime);
		Element songsItem = periodItem.getChild("songs");
		if (songsItem == null)
			return mRe;
		List songsIt = songsItem.getChildren("song");
		if (songsIt != null) {
			Iterator songIt = songsIt.iterator();
			int index = 1;
			while (songIt.hasNext()) {
				Element songItem = (Element) songIt.next();
				String name = songItem.getChildText("name");
				String singer = songItem.getChildText("singer");
				SongDetail songDetail = new SongDetail(name, singer);
				songDetail.indexNum = index;
				hsp.addElement(songDetail);
				index += 1;
			}
			mRe = new Result(true, hsp);
		}
		return mRe;
	}
	
	/**
	 * Returns the response text itself as success data, or null when there is none.
	 */
	public Result parseSubmitFeedback(String response){
		Result mRe = null;
		if(response == null)
			return mRe;
		return new Result(true, response);
	}

	/**
	 * Reads a JSON object with a title and a data array of albums, each with broadcasters and
	 * authors arrays. Any missing array or wrong-typed value throws, the catch prints the trace,
	 * and the whole call returns null, losing albums already parsed.
	 */
	public Result parseAlbum(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		AlbumInfo albumInfo = new AlbumInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			// title is cast directly to String, so a numeric title throws ClassCastException and
			// ends in null.
			albumInfo.setTitle((String) mobj.get("title"));

			JSONArray mArray = mobj.getJSONArray("data");

			for( int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i); 
				AlbumElement albumElem = new AlbumElement();
				albumElem.id = tempObject.getString("id");
				albumElem.catId = tempObject.getString("catid");
				albumElem.catname = tempObject.getString("catname");
				albumElem.title = tempObject.getString("title");
				albumElem.desc = tempObject.getString("desc");
				albumElem.source = tempObject.getString("source");
				albumElem.is_novel = tempObject.getString("is_novel");
				albumElem.novel_status = tempObject.getString("novel_status");
				albumElem.thumb = tempObject.getString("thumb");
				
				albumElem.latest_program_updatetime = tempObject.getString("latest_program_updatetime");
				albumElem.latest_program_title = tempObject.getString("latest_program_title");
				albumElem.program_count = tempObject.getIntValue("program_count");
				
				JSONArray wArray = tempObject.getJSONArray("broadcasters");
				for(int j = 0 ; j< wArray.size(); j++) {
					JSONObject broadcasterObject = wArray.getJSONObject(j); 
					AuthorItem broadcasterItem = new AuthorItem();
					broadcasterItem.name = broadcasterObject.getString("name");
					broadcasterItem.wid = broadcasterObject.getString("wid");
					albumElem.addBroadcasterItem(broadcasterItem);
				} 
				JSONArray authorArray = tempObject.getJSONArray("authors");
				for (int k = 0; k < authorArray.size(); k++) {
					JSONObject authorObject = authorArray.getJSONObject(k);
					AuthorItem authorItem = new AuthorItem();
					authorItem.name = authorObject.getString("name");
					authorItem.wid = authorObject.getString("wid");
					albumElem.addAuthorItem(authorItem);
				}
				
				albumInfo.addAlbumElement(albumElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		mRe = new Result(true, albumInfo);
		return mRe;
	}
	
	/**
	 * Reads the title and a data array of single items into a NewestSingleInfo. The list is
	 * attached only after every item is read, so one failure returns null and nothing partial is
	 * kept.
	 */
	public Result parseOnDemandSingleList(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		NewestSingleInfo programInfo = new NewestSingleInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			programInfo.setTitle((String) mobj.get("title"));

			List<SingleItem> lstSingle = new ArrayList<SingleItem>();
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				SingleItem programElem = new SingleItem();
				programElem.id = tempObject.getString("id");
				programElem.cid = tempObject.getString("cid");
				programElem.title = tempObject.getString("title");
				programElem.catid = tempObject.getString("catid");
				programElem.broadcast_time = tempObject.getDouble("broadcast_time");
				programElem.updatetime = tempObject.getString("updatetime");
				programElem.cname = tempObject.getString("cname");
				lstSingle.add(programElem);
			}
			programInfo.setSingleList(lstSingle);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, programInfo);
		return mRe;
	}

	/**
	 * Like parseOnDemandSingleList, but each item also needs a res_info object, which is copied
	 * field by field into a new ResInfo.
	 */
	public Result parseDJRadios(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		DjRadiosInfo programInfo = new DjRadiosInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			programInfo.setTitle((String) mobj.get("title"));
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				DjRadioElement programElem = new DjRadioElement();
				programElem.id = tempObject.getString("id");
				programElem.catid = tempObject.getString("catid");
				programElem.cid = tempObject.getString("cid");
				programElem.title = tempObject.getString("title");
				programElem.cname = tempObject.getString("cname");
				programElem.broadcast_time = tempObject.getString("broadcast_time");
				programElem.updatetime = tempObject.getString("updatetime");
				
				// A missing res_info gives null here, the next line throws NullPointerException,
				// and the whole list becomes a null result.
				JSONObject res_Info = tempObject.getJSONObject("res_info");
				programElem.resInfo = new ResInfo();
				programElem.resInfo.res_id = res_Info.getString("res_id");
				programElem.resInfo.res_url = res_Info.getString("res_url");
				programElem.resInfo.res_protocol = res_Info.getString("res_protocol");
				programElem.resInfo.res_opt = res_Info.getString("res_opt");
				programElem.resInfo.res_opt_code = res_Info.getString("res_opt_code");
				programElem.resInfo.res_type = res_Info.getString("res_type");
				
				programInfo.addDjRadioElement(programElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, programInfo);
		return mRe;
	}
	
	/**
	 * Reads the album under channel into an AlbumElement, then the data array into
	 * OnDemandProgramElement entries with their resource details. The album has to parse
	 * completely before any program is read, and any failure anywhere returns null.
	 */
	public Result parseOnDemandProgram(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		OnDemandProgramInfo programInfo = new OnDemandProgramInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			programInfo.setTitle((String) mobj.get("title"));
			JSONObject channelObject = mobj.getJSONObject("channel");
			AlbumElement albumElem = new AlbumElement();
			albumElem.id = channelObject.getString("id");
			albumElem.catId = channelObject.getString("catid");
			albumElem.catname = channelObject.getString("catname");
			albumElem.title = channelObject.getString("title");
			albumElem.desc = channelObject.getString("desc");
			albumElem.source = channelObject.getString("source");
			albumElem.is_novel = channelObject.getString("is_novel");
			albumElem.novel_status = channelObject.getString("novel_status");
			albumElem.thumb = channelObject.getString("thumb");
			
			albumElem.latest_program_updatetime = channelObject.getString("latest_program_updatetime");
			albumElem.latest_program_title = channelObject.getString("latest_program_title");
			albumElem.program_count = channelObject.getIntValue("program_count");
			
			JSONArray wArray = channelObject.getJSONArray("broadcasters");
			for(int j = 0 ; j< wArray.size(); j++) {
				JSONObject broadcasterObject = wArray.getJSONObject(j); 
				AuthorItem broadcasterItem = new AuthorItem();
				broadcasterItem.name = broadcasterObject.getString("name");
				broadcasterItem.wid = broadcasterObject.getString("wid");
				albumElem.addBroadcasterItem(broadcasterItem);
			} 
			JSONArray authorArray = channelObject.getJSONArray("authors");
			for (int k = 0; k < authorArray.size(); k++) {
				JSONObject authorObject = authorArray.getJSONObject(k);
				AuthorItem authorItem = new AuthorItem();
				authorItem.name = authorObject.getString("name");
				authorItem.wid = authorObject.getString("wid");
				albumElem.addAuthorItem(authorItem);
			}
			programInfo.setAlbumElement(albumElem); 
			
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				OnDemandProgramElement programElem = new OnDemandProgramElement();
				programElem.id = tempObject.getString("id");
				programElem.cid = tempObject.getString("cid");
				programElem.title = tempObject.getString("title");
				programElem.catid = tempObject.getString("catid");
				programElem.broadcast_time = tempObject.getString("broadcast_time");
				programElem.updatetime = tempObject.getString("updatetime");
				
				JSONObject res_Info = tempObject.getJSONObject("res_info");
				programElem.resInfo = new ResInfo();
				programElem.resInfo.res_id = res_Info.getString("res_id");
				programElem.resInfo.res_url = res_Info.getString("res_url");
				// Two semicolons are appended to whatever res_url held, so "abc" is stored as
				// "abc;;".
				programElem.resInfo.res_url +=";;";
				programElem.resInfo.res_protocol = res_Info.getString("res_protocol");
				programElem.resInfo.res_opt = res_Info.getString("res_opt");
				programElem.resInfo.res_opt_code = res_Info.getString("res_opt_code");
				programElem.resInfo.res_type = res_Info.getString("res_type");
				
				programInfo.addOnDemandProgramElement(programElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, programInfo);
		return mRe;
	}
	
	/**
	 * Reads the title and data array into SubCategoryElement entries. haschild is kept as the raw
	 * string, not turned into a number.
	 */
	public Result parseSubCategory(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		SubCategoryInfo categoryInfo = new SubCategoryInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			categoryInfo.setTitle((String) mobj.get("title"));

			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				SubCategoryElement subcategoryElem = new SubCategoryElement();
				subcategoryElem.id = tempObject.getString("id");
				subcategoryElem.name = tempObject.getString("name");
				subcategoryElem.type = tempObject.getString("type");
				subcategoryElem.haschild = tempObject.getString("haschild");
				categoryInfo.addSubCategoryElement(subcategoryElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, categoryInfo);
		return mRe;
	}
	
	/**
	 * Reads search results grouped under data. Each group becomes a ListData of typed search
	 * objects plus a Navigation. An empty data array returns an empty list as success, and any
	 * exception returns null.
	 */
	public Result parseNewSearch(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<ListData> listData = new ArrayList<ListData>();
		
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			
			if(mArray.size() == 0) {
				return new Result(true,listData);
			}
			
			for( int i = 0; i < mArray.size(); i++) {
				List<Object> data = new ArrayList<Object>();
				JSONObject tempObject = mArray.getJSONObject(i);
				JSONObject doclist = tempObject.getJSONObject("doclist");
				int start = doclist.getIntValue("start");
				int numFound = doclist.getIntValue("numFound");
				int page = 1;
				// Pages are 20 results long. start 0 or 10 gives page 1, start 20 gives page 2 and
				// start 45 gives page 3.
				if(start > 0)
					page = (start / 20) + 1;
				Navigation navigation = new Navigation(page, 20, numFound);
				JSONArray docs = doclist.getJSONArray("docs");
				// Set only by the first document of a recognised type, so a group mixing types is
				// titled after whichever type comes first.
				String dataTypeString = null;
				for(int y = 0; y < docs.size(); y++) {
					JSONObject item = docs.getJSONObject(y);
					String typeKey = item.getString("type");
					String id =item.getString("id");
					String categoryId =""; 
					String categoryType = "";
					// cid and category_type may be absent and then default to "". name and rank
					// are read without a check and may be null.
					if(item.containsKey("cid")) {
						categoryId =item.getString("cid");
					}
					String title = item.getString("name");
					String rank = item.getString("rank");
					if(item.containsKey("category_type"))				
						categoryType = item.getString("category_type");
					// Channel results need catid and category_region. The freqs array is optional
					// and, when present, is copied string by string.
					if(typeKey.equalsIgnoreCase("channel")) {
						String parentId = item.getString("catid");
						String region = item.getString("category_region");
						SearchChannel sch = new SearchChannel(id, categoryId, title, typeKey, "电台", rank, categoryType, parentId, region);
						if(item.containsKey("freqs")){
							List<String> freqs = new ArrayList<String>();
							JSONArray freqObj = item.getJSONArray("freqs");
							for (int c = 0 ; c < freqObj.size(); c++){
								String freq = freqObj.getString(c);
								freqs.add(freq);
							}
							sch.setFreqs(freqs);
						}
						data.add(sch);
						if(dataTypeString == null) {
							dataTypeString = "电台";
						}
					} else if(typeKey.equalsIgnoreCase("dj")) {
						// For dj results, detail is a JSON document stored as a string, so it is
						// parsed a second time. isvip and digcount are read as ints, so missing
						// values turn into "0".
						String catid = item.getString("catid");
						String cname = item.getString("cname");
						String pname = item.getString("pname");
						JSONObject detail = (JSONObject) JSON.parse(item.getString("detail"));
						String wid = detail.getString("id");
						String wname = detail.getString("nick");
						String wvuid = detail.getString("vuid");
						String wvname = detail.getString("vname");
						int digcount = detail.getIntValue("digcount");
						String wbgphoto = detail.getString("bgphoto");
						String wisvip  = String.valueOf(detail.getIntValue("isvip"));
						BroadcasterNode broadcastNode = new BroadcasterNode(wid, wname, wvuid, wvname, wisvip, String.valueOf(digcount), wbgphoto);
						if(dataTypeString == null) {
							dataTypeString = "主播";
						}
						SearchDJ sd = new SearchDJ(id, categoryId, cname, typeKey, "主播", rank, categoryType, catid, title, pname, broadcastNode);
						data.add(sd);
					} else if(typeKey.equalsIgnoreCase("program")) {
						// Program results take the category and album ids from the nested parent
						// object. broadcast_time is split on commas: "Mon 8:00,Wed 8:00" gives two
						// SearchBroadcastTime entries. A missing broadcast_time makes split throw,
						// and the whole search then returns null.
						JSONObject jParent = item.getJSONObject("parent"); 
						String parentId = jParent.getString("catid");
						String albumID = jParent.getString("cid");
						String programID = item.getString("pid");
						String author = item.getString("broadcaster");
						String region = item.getString("category_region");
						String albumTitle = item.getString("cname");
						String broacastTime = item.getString("broadcast_time");
						SearchProgram sp = new SearchProgram(id, albumID, parentId, albumTitle, typeKey, "节目", rank, categoryType, programID, author, region, title);
						List<SearchBroadcastTime> broadcaseTimesList = new ArrayList<SearchBroadcastTime>();
						String[] listString = broacastTime.split(",");
						for(int z = 0 ; z < listString.length; z++) {
							SearchBroadcastTime broadcastTimeInfo = new SearchBroadcastTime();
							broadcastTimeInfo.setBroadTimeText(listString[z]);
							broadcaseTimesList.add(broadcastTimeInfo);
						}
						sp.setBroadcastTime(broadcaseTimesList);
						data.add(sp);
						if(dataTypeString == null)
							dataTypeString = "节目";
					} else if(typeKey.equalsIgnoreCase("ondemandprogrampodcast")) {
						// For podcast episodes the cname text is passed as the title argument and
						// name is passed later as the program name. The parent supplies the
						// category and album ids.
						String programTitle = item.getString("cname");
						String programId = item.getString("pid");
						JSONObject jParent = item.getJSONObject("parent");
						String parentId = jParent.getString("catid");
						String pId = jParent.getString("cid");
						if(dataTypeString == null)
							dataTypeString = "播客";
						SearchOndemandProgram sop = new SearchOndemandProgram(id, pId, programTitle, typeKey, "播客", rank, categoryType, title, programId, parentId);
						data.add(sop);
					} else if(typeKey.equalsIgnoreCase("novel")) {
						// Novel results may lack latest_program_title and program_count, which
						// then stay "". Apart from its fixed label this branch matches the podcast
						// branch below.
						String catid = item.getString("catid");
						String source = item.getString("source");
						String author = item.getString("broadcaster");
						String last_title = "";
						String count = "";
						if(item.containsKey("latest_program_title")) {
							last_title = item.getString("latest_program_title");
						}
						if(item.containsKey("program_count")) {
							count = item.getString("program_count");
						}
						SearchOndemand so = new SearchOndemand(id, categoryId, title, typeKey, "小说", rank, categoryType, catid);
						so.setLastProgramTitle(last_title);
						so.setCount(count);
						so.setSource(source);
						so.setBroadcaster(author);
						data.add(so);
						if(dataTypeString == null)
							dataTypeString = "小说";
					} else if(typeKey.equalsIgnoreCase("podcast")) {
						// Same fields as the novel branch; only the label and the value of typeKey
						// differ.
						String catid = item.getString("catid");
						String source = item.getString("source");
						String author = item.getString("broadcaster");
						String last_title = "";
						String count = "";
						if(item.containsKey("latest_program_title")) {
							last_title = item.getString("latest_program_title");
						}
						if(item.containsKey("program_count")) {
							count = item.getString("program_count");
						}
						SearchOndemand so = new SearchOndemand(id, categoryId, title, typeKey, "播客", rank, categoryType, catid);
						so.setLastProgramTitle(last_title);
						so.setCount(count);
						so.setSource(source);
						so.setBroadcaster(author);
						data.add(so);
						if(dataTypeString == null)
							dataTypeString = "播客";
					} else if(typeKey.equalsIgnoreCase("ondemandprogramnovel")) {
						// Novel episodes mirror the podcast-episode branch, with a different
						// label.
						String programId = item.getString("pid");
						JSONObject jParent = item.getJSONObject("parent");
						String parentId = jParent.getString("catid");
						String pId = jParent.getString("cid");
						String programTitle = item.getString("cname");
						SearchOndemandProgram sop = new SearchOndemandProgram(id, pId, programTitle, typeKey, "小说", rank, categoryType, title, programId, parentId);
						data.add(sop);
						if(dataTypeString == null)
							dataTypeString = "小说";
					}
				}
				// A group whose documents all had unknown types produces no entry. Positions in
				// listData therefore do not always match positions in data.
				if(data.size() > 0) {
					ListData list = new ListData(data, navigation);
					list.setTitle(dataTypeString);
					listData.add(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, listData);
		return mRe;
	}
	
	/**
	 * Turns data entries into SearchChannel or SearchOndemand suggestions, chosen by the typekey
	 * field, and skips any other typekey. An empty data array gives success with an empty list and
	 * a navigation of page 0. Otherwise the page comes from the top-level cur.
	 */
	public Result parseNewSearchSuggestion(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<Object> list = new ArrayList<Object>();
		Navigation navigation = null;
		
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			
			if(mArray.size() == 0) {
				navigation = new Navigation(0, 20, 0);
				return new Result(true,new ListData(list, navigation));
			}
			
			int cur = mobj.getIntValue("cur");
			navigation = new Navigation(cur, 20, 0);
			
			for( int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				String categoryId = tempObject.getString("cid");
				String title = tempObject.getString("name");
				String parentId = tempObject.getString("catid");
				String channel_type = tempObject.getString("type");
				String keyword = tempObject.getString("typekey");	
				// catname is optional; when it is missing the region passed on is "".
				String region = "";
				if(tempObject.containsKey("catname")) {
					region = tempObject.getString("catname");
				}
				if(keyword.equalsIgnoreCase("channel")) {
					SearchChannel schannel = new SearchChannel("", categoryId, title, channel_type, "电台", "", "", parentId, region);
					list.add(schannel);
				} else if(keyword.equalsIgnoreCase("novel")) {
					SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "小说", "", "", parentId);
					list.add(so);
				} else if(keyword.equalsIgnoreCase("podcast")) {
					SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "播客", "", "", parentId);
					list.add(so);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, new ListData(list, navigation));
		return mRe;
	}
	
	/**
	 * Builds a StarNode from one star object. The first try covers the required fields, and a
	 * failure there, such as non-numeric checkin_num or fans_num, returns null. The hls stream
	 * path is optional: if horn_mediainfo or transcode is missing, the node is returned without
	 * it. A missing id gives userId "0", because getIntValue returns 0 for an absent key.
	 */
	private StarNode parseStarObj(JSONObject starObj) {
		if (null != starObj) {
			StarNode node = new StarNode();
			try {
				node.userId = String.valueOf(starObj.getIntValue("id"));
				node.nick = starObj.getString("name"); 
				node.weiboid = starObj.getString("weibo_id"); 
				node.avatar = starObj.getString("avatar");
				// weiboname is copied from the star's name; it is not read from the JSON.
				node.weiboname = node.nick;
				node.desc = starObj.getString("desc");
				node.checkinNum = Integer.valueOf(starObj.getString("checkin_num"));
				node.fansNum = Integer.valueOf(starObj.getString("fans_num"));
				node.bgphoto = starObj.getString("bgphoto");
				node.tag_program_id = starObj.getString("tag_program_id");
				node.tag_music_id = starObj.getString("tag_music_id");
				node.tag_ringtone_id = starObj.getString("tag_ringtone_id");
			} catch (Exception e) {
				return null;
			}
			
			try {
				JSONObject transcodeObj = starObj.getJSONObject("horn_mediainfo").getJSONObject("transcode");
				node.mTranscodePath = transcodeObj.getString("hls");
			} catch (Exception e) {
			}
			
			return node;
		} else {
			return null;
		}
	}
	
	/**
	 * A null or empty string gives null. Otherwise the result is a success whose data may still be
	 * null, when parseStarObj rejects the star.
	 */
	private Result parseStarInfo(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONObject starObj = mobj.getJSONObject("data");
				StarNode node = parseStarObj(starObj);
				mRe = new Result(true, node);
			} catch (Exception e) {}
		}
		return mRe;
	}
	
	/**
	 * Each entry has its own try, so a bad entry is skipped while the rest are kept. An entry
	 * whose star fails parseStarObj is still added, with mNode set to null. Only a failure to read
	 * the top-level data array leaves the result null.
	 */
	private Result parseRecommendStars(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			List<RecommendStarNode> starsList = new ArrayList<RecommendStarNode>();
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray dataArray = mobj.getJSONArray("data");
				for (int i = 0; i < dataArray.size(); i++) {
					try {
						JSONObject tagItem = dataArray.getJSONObject(i);
						RecommendStarNode node = new RecommendStarNode();
						node.id = tagItem.getString("id");
						node.name = tagItem.getString("name");
						node.thumb = tagItem.getString("thumb");
						node.large_thumb = tagItem.getString("large_thumb");
						node.redirect_id = tagItem.getString("redirect_id");
						// redirect_type arrives as text and must be a whole number; otherwise only
						// this entry is dropped.
						node.redirect_type = Integer.valueOf(tagItem.getString("redirect_type"));
						node.desc = tagItem.getString("desc");
						JSONObject starObj = tagItem.getJSONObject("star");
						node.mNode = parseStarObj(starObj);
						starsList.add(node);
					} catch (Exception e) {}
				}
				
				mRe = new Result(true, starsList);
			} catch (Exception e) {}
		}

		return mRe;
	}
	
	/**
	 * Skips any entry that fails on its own, as parseRecommendStars does. An empty or null input
	 * gives null rather than an empty list.
	 */
	private Result parseOldBillboards(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			List<OldBillboardNode> billboardsList = new ArrayList<OldBillboardNode>();
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray dataArray = mobj.getJSONArray("data");
				for (int i = 0; i < dataArray.size(); i++) {
					try {
						JSONObject tagItem = dataArray.getJSONObject(i);
						OldBillboardNode node = new OldBillboardNode();
						node.id = tagItem.getString("id");
						node.name = tagItem.getString("name");
						node.thumb = tagItem.getString("thumb");
						node.tag_id = tagItem.getString("tag_id");
						billboardsList.add(node);
					} catch (Exception e) {}
				}
				
				mRe = new Result(true, billboardsList);
			} catch (Exception e) {}
		}

		return mRe;
	}
	
	/**
	 * Skips bad entries one at a time; updatetime and redirect_type must be numeric text.
	 * parseActivityList reads the same fields but treats one bad entry as failure of the whole
	 * list.
	 */
	private Result parseStarActivity(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			List<StarActivityNode> billboardsList = new ArrayList<StarActivityNode>();
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray dataArray = mobj.getJSONArray("data");
				for (int i = 0; i < dataArray.size(); i++) {
					try {
						JSONObject tagItem = dataArray.getJSONObject(i);
						StarActivityNode node = new StarActivityNode();
						node.id = tagItem.getIntValue("id");
						node.name = tagItem.getString("name");
						node.desc = tagItem.getString("desc");
						node.updatetime = Integer.valueOf(tagItem.getString("updatetime"));
						node.userId = tagItem.getString("star_id");
						node.thumb = tagItem.getString("thumb");
						node.source = tagItem.getString("source");
						node.detail = tagItem.getString("detail");
						node.redirectType = Integer.valueOf(tagItem.getString("redirect_type"));
						node.redirectId = tagItem.getString("redirect_id");
						node.redirectText = tagItem.getString("redirect_text");
						billboardsList.add(node);
					} catch (Exception e) {}
				}
				
				mRe = new Result(true, billboardsList);
			} catch (Exception e) {}
		}

		return mRe;
	}
	
	/**
	 * Same per-entry tolerance as the other list parsers here; a bad entry is skipped and the rest
	 * are kept.
	 */
	private Result parseBillboards(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			List<BillboardNode> billboardsList = new ArrayList<BillboardNode>();
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray dataArray = mobj.getJSONArray("data");
				for (int i = 0; i < dataArray.size(); i++) {
					try {
						JSONObject tagItem = dataArray.getJSONObject(i);
						BillboardNode node = new BillboardNode();
						node.id = tagItem.getString("id");
						node.name = tagItem.getString("name");
						node.thumb = tagItem.getString("thumb");
						node.desc = tagItem.getString("desc");
						node.latestperiod = tagItem.getString("latestperiod");
						node.latestperiod_tagid = tagItem.getString("latestperiod_tagid");
						billboardsList.add(node);
					} catch (Exception e) {}
				}
				
				mRe = new Result(true, billboardsList);
			} catch (Exception e) {}
		}

		return mRe;
	}
	
	/**
	 * Entries that are null, or that parseStarObj rejects, are left out, so the list can be
	 * shorter than data.
	 */
	private Result parseStarsList(String string) {
		Result mRe = null;
		if (string != null && !string.equalsIgnoreCase("")) {
			List<StarNode> starsList = new ArrayList<StarNode>();
			try {
				JSONObject mobj = (JSONObject) JSON.parse(string);
				JSONArray starsArray = mobj.getJSONArray("data");
				for (int i = 0; i < starsArray.size(); i++) {
					JSONObject starObj = starsArray.getJSONObject(i);
					if (null != starObj) {
						try {
							StarNode node = parseStarObj(starObj);
							if (null != node) {
								starsList.add(node);
							}
						} catch (Exception e) {}
					}
				}
				
				mRe = new Result(true, starsList);
			} catch (Exception e) {}
		}

		return mRe;
	}
	
	/**
	 * Appends one RecommendItemNode per element of mArray to the caller's list and never reports
	 * failure. A failure inside detail leaves that item without a detail, but the item is still
	 * added. A failure outside detail, such as a missing location, stops the loop, and the items
	 * added before it stay in the list.
	 */
	private void parseRecommendContent(JSONArray mArray, List<RecommendItemNode> lstRecommendItemNodes) {
		if (mArray == null || lstRecommendItemNodes == null)
			return;
		
		try {
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				RecommendItemNode recommendElem = new RecommendItemNode();
				recommendElem.id = tempObject.getString("id");
				recommendElem.name = tempObject.getString("name");
				recommendElem.type = tempObject.getString("type");
				recommendElem.desc = recommendElem.name;
				recommendElem.thumb = tempObject.getString("thumb");
				recommendElem.categoryType = "frontpage";

				// A missing location object makes the next line throw. The outer catch ends the
				// whole loop, not just this item.
				JSONObject locObj = tempObject.getJSONObject("location");
				recommendElem.size = locObj.getString("size");

				try {
					JSONObject jsonObj = tempObject.getJSONObject("detail");
					// The detail type selects what setDetail receives: a ChannelNode, an
					// AlbumNode, an OnDemandProgramNode or a ProgramNode. "activity" and unknown
					// types attach no detail. Comparisons ignore case.
					String type = jsonObj.getString("type");
					if (type.equalsIgnoreCase("channel")) {
						ChannelNode chNode = new ChannelNode();
						chNode.channelId = jsonObj.getString("id");
						chNode.categoryId = jsonObj.getString("catid");
						chNode.parentId = chNode.categoryId;
						chNode.name = jsonObj.getString("name");
						chNode.type = jsonObj.getString("type");
						chNode.letter = jsonObj.getString("letter");
						chNode.pic = jsonObj.getString("pic");
						chNode.description = jsonObj.getString("desc");
						
						// The stream urls are optional. If mediainfo, original or transcode is
						// missing, the channel keeps whatever was read before the failure and is
						// still attached.
						try {
							JSONObject mediaInfo = jsonObj.getJSONObject("mediainfo");
							JSONArray mArray1 = mediaInfo.getJSONArray("original");
							chNode.lstOriginal = new ArrayList<String>();

							for (int ji = 0; ji < mArray1.size(); ji++) {
								String ori = (String) mArray1.get(ji);
								ori = ori.trim();
								chNode.lstOriginal.add(ori);
							}
							
							JSONObject tcObj = mediaInfo.getJSONObject("transcode");
							String hls = tcObj.getString("hls");
							hls = hls.trim();
							chNode.mTranscode = hls;
						} catch (Exception e) {}
						
						recommendElem.setDetail(chNode);
					} else if (type.equalsIgnoreCase("Novel") || type.equalsIgnoreCase("Podcast")) {
						AlbumNode albumNode = new AlbumNode();
						albumNode.albumId = jsonObj.getString("id");
						albumNode.categoryId = jsonObj.getString("catid");
						albumNode.parentId = albumNode.categoryId;
						albumNode.title = jsonObj.getString("name");
						// updatetime is read as an int and stored as text, so a missing value
						// becomes "0".
						albumNode.latest_program_updatetime = String.valueOf(jsonObj.getIntValue("updatetime"));
						albumNode.pic = jsonObj.getString("pic");
						albumNode.desc = jsonObj.getString("desc");
						albumNode.source = jsonObj.getString("source");
						albumNode.program_count = jsonObj.getIntValue("programCount");
						
						JSONArray userArray = jsonObj.getJSONArray("baseUsers");
						for (int j = 0; j < userArray.size(); j++) {
							AuthorItem authorItem = new AuthorItem();
							JSONObject objItem = userArray.getJSONObject(j);
							authorItem.id = objItem.getIntValue("id");
							authorItem.name = objItem.getString("name");
							authorItem.type = objItem.getString("type");
							authorItem.updatetime = objItem.getIntValue("updatetime");
							authorItem.title = objItem.getString("title");
							authorItem.avatar = objItem.getString("avatar");
							authorItem.diggCount = objItem.getIntValue("diggCount");
							authorItem.bgphoto = objItem.getString("bgphoto");
							
							JSONArray socialInfoArray = objItem.getJSONArray("socialInfo");
							for (int k = 0; k < socialInfoArray.size(); k++) {
								JSONObject socialInfoObj = socialInfoArray.getJSONObject(k);
								SocialInfo socialInfo = new SocialInfo();
								socialInfo.provider = socialInfoObj.getString("provider");
								socialInfo.socialId = socialInfoObj.getString("socialId");
								authorItem.lstSocialInfo.add(socialInfo);
							}
							
							// A user titled PODCASTER goes to the broadcasters and a user titled
							// AUTHOR goes to the authors; any other title is dropped. A user with
							// no title throws here, and the album is then never attached.
							if (authorItem.title.equalsIgnoreCase("PODCASTER")) {
								albumNode.lstBroadcasters.add(authorItem);
							}
							else if (authorItem.title.equalsIgnoreCase("AUTHOR")) {
								albumNode.lstAuthors.add(authorItem);
							}
						}
						
						recommendElem.setDetail(albumNode);
					} else if (type.equalsIgnoreCase("PodcastProgram") || type.equalsIgnoreCase("NovelProgram")) {
						OnDemandProgramNode programNode = new OnDemandProgramNode();
						programNode.programId = jsonObj.getString("id");
						programNode.categoryId = jsonObj.getString("catid");
						// cid is read as an int and turned into text, so a missing cid gives "0".
						programNode.albumId = String.valueOf(jsonObj.getIntValue("cid"));
						programNode.desc = jsonObj.getString("desc");
						// The fractional part of duration is cut off, and broadcast_time is set to
						// the same number as text: 185.7 gives 185 and "185".
						programNode.duration = (int) jsonObj.getDoubleValue("duration");
						programNode.broadcast_time = String.valueOf(programNode.duration);
						programNode.type = jsonObj.getString("type");
						
						recommendElem.setDetail(programNode);
					} else if (type.equalsIgnoreCase("LiveProgram")) {
						ProgramNode programNode = new ProgramNode(); 
						programNode.programId = String.valueOf(jsonObj.getIntValue("id"));
						programNode.title = jsonObj.getString("name");
						programNode.broadcastTime = jsonObj.getString("broadcasttime");
						programNode.weiboId = jsonObj.getString("wid");
						programNode.weiboNick = jsonObj.getString("wnick");
						programNode.broadcastDuration = jsonObj.getIntValue("duration");
						// Runs after broadcastDuration is stored, because the end time is worked
						// out from that duration.
						programNode.setBroadcastEndTimeByDuration(programNode.broadcastDuration); 
						JSONArray mArray1 = jsonObj.getJSONArray("broadcasters");

						for (int j = 0; j < mArray1.size(); j++) {
							JSONObject broadcaster = (JSONObject) mArray1.get(j);
							BroadcasterNode broadcasterNode = new BroadcasterNode();
							broadcasterNode.broadcasterId = String.valueOf(broadcaster.getIntValue("id"));
							broadcasterNode.nick = broadcaster.getString("name");							
							broadcasterNode.vuid = "";
							JSONArray jsonSocialInfo = broadcaster.getJSONArray("socialInfo");
							for (int k = 0; k < jsonSocialInfo.size(); k++) {
								JSONObject socialObj = jsonSocialInfo.getJSONObject(k);
								String provider = socialObj.getString("provider");
								String socialId = socialObj.getString("socialId");
								// vuid takes the socialId of the first weibo entry and stays "" if
								// there is none.
								if (provider.equalsIgnoreCase("weibo")) {
									broadcasterNode.vuid = socialId;
									break;
								}
							}
							broadcasterNode.vname = broadcasterNode.nick;
							broadcasterNode.digcount = broadcaster.getString("diggCount");
							broadcasterNode.bgphoto = broadcaster.getString("bgphoto");
							broadcasterNode.avatar = broadcaster.getString("avatar");
							programNode.mLstBroadcasters.add(broadcasterNode);
						}

						// replay is read last, so a program without replay still keeps its
						// original and transcode urls.
						try {								
							JSONObject mediaInfoObj = jsonObj.getJSONObject("mediainfo");
							JSONArray mediaInfoArray = mediaInfoObj.getJSONArray("original");
							programNode.lstOriginal = new ArrayList<String>();
							for (int ji = 0; ji < mediaInfoArray.size(); ji++) {
								String val = (String) mediaInfoArray.get(ji);
								val = val.trim();
								programNode.lstOriginal.add(val);
							}
							JSONObject jmcObj = mediaInfoObj.getJSONObject("transcode");
							String hls = jmcObj.getString("hls");
							hls = hls.trim();
							programNode.mTranscode = hls;
							
							JSONObject replayObj = mediaInfoObj.getJSONObject("replay");
							hls = replayObj.getString("hls");
							hls = hls.trim();
							programNode.mReplay = hls;
						} catch (Exception e) {
						}

						recommendElem.setDetail(programNode);
						
						JSONArray pathArray = tempObject.getJSONArray("path");
						int pathSize = pathArray.size();
						for (int j = pathSize - 1; j >= 0; j--) {
							JSONObject pathObj = pathArray.getJSONObject(j);
							String name2 = String.valueOf(pathObj.getIntValue("id"));
							String type2 = pathObj.getString("type");
						}
					} else if (type.equalsIgnoreCase("activity")) {

					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				if (lstRecommendItemNodes != null)
					lstRecommendItemNodes.add(recommendElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds OnDemandProgramNode objects from data in order and links each one to its neighbours,
	 * so the first node has no prevSibling and the last has no nextSibling. Any failure outside
	 * the media block returns null for the whole list.
	 */
	public Result parseOnDemandProgramList(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<OnDemandProgramNode> lstOnDemandProgram = new ArrayList<OnDemandProgramNode>();
		OnDemandProgramNode previousProgramNode = null;
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject objItem = mArray.getJSONObject(i);
				OnDemandProgramNode programNode = new OnDemandProgramNode();
				programNode.type = objItem.getString("type");
				programNode.programId = objItem.getString("id");
				programNode.albumId = objItem.getString("cid");
				programNode.title = objItem.getString("name");				
				programNode.categoryId = objItem.getString("catid");
				programNode.pic = objItem.getString("pic");
				int updatetime = objItem.getIntValue("updatetime");
				programNode.updatetime = String.valueOf(updatetime);
				programNode.duration = objItem.getIntValue("duration");
				programNode.broadcast_time = String.valueOf(programNode.duration);
				programNode.desc = objItem.getString("desc");			
				
				// The media fields are optional and are read in order. If download is missing,
				// lstOriginal and mTranscode are already set and are kept.
				try {
					JSONObject mediaObj = objItem.getJSONObject("mediainfo");
					JSONArray mediaArray = mediaObj.getJSONArray("original");
					programNode.lstOriginal = new ArrayList<String>();
					for (int ji = 0; ji < mediaArray.size(); ji++) {
						String ori = (String) mediaArray.get(ji);
						ori = ori.trim();
						programNode.lstOriginal.add(ori);
					}
					JSONObject tcObj = mediaObj.getJSONObject("transcode");
					String hls = tcObj.getString("hls");
					hls = hls.trim();
					programNode.mTranscode = hls;
					
					String downloadPath = mediaObj.getString("download");
					downloadPath = downloadPath.trim();
					programNode.mDownLoadPath = downloadPath;
				} catch (Exception e) {
				}

				// Linking happens before the node is added, so after the loop every node points to
				// the one next to it in the list.
				if (previousProgramNode != null) {
					programNode.prevSibling = previousProgramNode;
					previousProgramNode.nextSibling = programNode; 
				}
				previousProgramNode = programNode;
				lstOnDemandProgram.add(programNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstOnDemandProgram);
		return mRe;
	}
	
	/**
	 * Reads ringtones from data. The mediainfo fields are required, and a failure there returns
	 * null for the whole list. A failure in the user block only drops that ringtone, through
	 * continue.
	 */
	public Result parseRingToneList(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<Node> lstRingToneNodes = new ArrayList<Node>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = dataArray.getJSONObject(i);
				RingToneNode node = new RingToneNode();
				node.ringToneId = objItem.getString("ringtoneid");
				node.ringDesc = objItem.getString("desc");
				node.duration = objItem.getIntValue("duration");
				// A Download object is created only if the new node has none yet.
				if (node.downloadInfo == null) {
					node.downloadInfo = new Download();
				}
				// The size estimate is duration times 3000 (24 * 125): a duration of 30 gives
				// 90000.
				node.downloadInfo.fileSize = node.duration * 24 * 125;
				int updatetime = objItem.getIntValue("updatetime");
				node.updatetime = String.valueOf(updatetime);
				node.ringType = "online";  
				JSONObject mediaObj = objItem.getJSONObject("mediainfo");
				node.mDownLoadPath = mediaObj.getString("download");
				JSONObject transObj = mediaObj.getJSONObject("transcode");
				node.mTranscode = transObj.getString("hls");
				node.downloadnum = mediaObj.getIntValue("downloadnum");
				
				try {				
					JSONObject userObj = objItem.getJSONObject("user");
					BroadcasterNode broadcaster = new BroadcasterNode();
					broadcaster.broadcasterId = String.valueOf(userObj.getIntValue("id"));
					broadcaster.nick = userObj.getString("name");
					broadcaster.avatar = userObj.getString("avatar");
					broadcaster.title = userObj.getString("title");
					broadcaster.vuid = "";
					JSONArray jsonSocialInfo = userObj.getJSONArray("socialInfo");
					for (int k = 0; k < jsonSocialInfo.size(); k++) {
						JSONObject socialObj = jsonSocialInfo.getJSONObject(k);
						String provider = socialObj.getString("provider");
						String socialId = socialObj.getString("socialId");
						if (provider.equalsIgnoreCase("weibo")) {
							broadcaster.vuid = socialId;
							break;
						}
					}
					// The ringtone's title is the user's name, not a field of the ringtone itself.
					node.title = broadcaster.nick;
					node.setBroadcaster(broadcaster);	
					
					String radioName = userObj.getString("belongsRadio");
					node.setBelongRadio(radioName);
				} catch (Exception e) {
					continue;
				}

				lstRingToneNodes.add(node);
			}
		} catch (Exception e) {
			return null;
		}
		mRe = new Result(true, lstRingToneNodes);
		return mRe;
	}

	/**
	 * Reads topic entries into ProgramTopicNode objects. channelId is filled for the channel and
	 * program types, and programId only for program. Any exception returns null for the whole
	 * list.
	 */
	public Result parseProgramTopics(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		List<Node> lstProgramTopicNodes = new ArrayList<Node>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");

			int j = 0;			
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = dataArray.getJSONObject(i);
				ProgramTopicNode topNode = new ProgramTopicNode();
				topNode.type = objItem.getString("type");
				topNode.startTime = objItem.getLong("starttime");
				topNode.endTime = objItem.getLong("endtime");
				topNode.topic = objItem.getString("content");
				if (topNode.type.equalsIgnoreCase("channel")) {
					topNode.channelId = String.valueOf(objItem.getIntValue("channelid"));
				} else if (topNode.type.equalsIgnoreCase("program")) {
					topNode.channelId = String.valueOf(objItem.getIntValue("channelid"));
					topNode.programId = String.valueOf(objItem.getIntValue("programid"));
				}
				
				JSONArray snsArray = objItem.getJSONArray("sns");
				if (snsArray != null) {
					// Stops at the first entry whose platform is weibo. With no such entry,
					// platform and mid keep the last entry's values. Each value is trimmed, so a
					// missing platform or mid throws and the whole call returns null.
					for (j = 0; j < snsArray.size(); j++) {
						JSONObject obj = snsArray.getJSONObject(j);
						topNode.platform = obj.getString("platform").trim();
						topNode.mid = obj.getString("mid").trim();
						if (topNode.platform.equalsIgnoreCase("weibo")) {
							break;
						}
					}
				}
				
				lstProgramTopicNodes.add(topNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstProgramTopicNodes);
		return mRe;
	}
	
	/**
	 * Reads albums from data. Each one gets its list position as rank and is linked to its
	 * neighbours. One bad album returns null, and a null or empty response also returns null.
	 */
	public Result parseAlbumList(String response) {
		Result mRe = null;
		if (response == null || response.equalsIgnoreCase(""))
			return mRe;
		
		List<AlbumNode> lstAlbumNodes = new ArrayList<AlbumNode>();
		AlbumNode previousAlbumNode = null;
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject objItem = mArray.getJSONObject(i);
				AlbumNode albumNode = new AlbumNode();
				albumNode.albumId = objItem.getString("id");
				albumNode.categoryId = objItem.getString("catid");
				albumNode.parentId = albumNode.categoryId;
				albumNode.title = objItem.getString("name");
				albumNode.desc = objItem.getString("desc");
				albumNode.source = objItem.getString("source");
				// podcast (any case) marks the album as not a novel with ContentType 1; every
				// other type counts as a novel with ContentType 2. A missing type throws, and the
				// whole list becomes null.
				if (objItem.getString("type").equalsIgnoreCase("podcast")) {
					albumNode.is_novel = "0";
					albumNode.ContentType = 1;
				}
				else {
					albumNode.is_novel = "1";
					albumNode.ContentType = 2;
				}
				
				albumNode.thumb = objItem.getString("pic");			
				albumNode.program_count = objItem.getIntValue("programCount");				
				
				JSONArray userArray = objItem.getJSONArray("baseUsers");
				for (int j = 0; j < userArray.size(); j++) {
					AuthorItem authorItem = new AuthorItem();
					JSONObject objItem1 = userArray.getJSONObject(j);
					authorItem.id = objItem1.getIntValue("id");
					authorItem.name = objItem1.getString("name");
					authorItem.type = objItem1.getString("type");
					authorItem.updatetime = objItem1.getIntValue("updatetime");
					authorItem.title = objItem1.getString("title");
					authorItem.avatar = objItem1.getString("avatar");
					authorItem.diggCount = objItem1.getIntValue("diggCount");
					authorItem.bgphoto = objItem1.getString("bgphoto");
					
					JSONArray socialInfoArray = objItem1.getJSONArray("socialInfo");
					for (int k = 0; k < socialInfoArray.size(); k++) {
						JSONObject socialInfoObj = socialInfoArray.getJSONObject(k);
						SocialInfo socialInfo = new SocialInfo();
						socialInfo.provider = socialInfoObj.getString("provider");
						socialInfo.socialId = socialInfoObj.getString("socialId");
						authorItem.lstSocialInfo.add(socialInfo);
					}
					
					// Users are sorted as in parseRecommendContent: PODCASTER and AUTHOR titles go
					// to their lists and other titles are dropped.
					if (authorItem.title.equalsIgnoreCase("PODCASTER")) {
						albumNode.lstBroadcasters.add(authorItem);
					}
					else if (authorItem.title.equalsIgnoreCase("AUTHOR")) {
						albumNode.lstAuthors.add(authorItem);
					}
				}
				if (previousAlbumNode != null) {
					albumNode.prevSibling = previousAlbumNode;
					previousAlbumNode.nextSibling = albumNode;
				}
				previousAlbumNode = albumNode;
				albumNode.rank = i;
				lstAlbumNodes.add(albumNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		mRe = new Result(true, lstAlbumNodes);
		return mRe;
	}
	
	/**
	 * Reads one album from data with the same field rules as parseAlbumList, but sets no rank and
	 * no siblings.
	 */
	public Result parseOndemandChannelInfo(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		AlbumNode albumNode = new AlbumNode();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONObject objItem = mobj.getJSONObject("data");
			albumNode.albumId = objItem.getString("id");
			albumNode.categoryId = objItem.getString("catid");
			albumNode.parentId = albumNode.categoryId;
			albumNode.title = objItem.getString("name");
			albumNode.desc = objItem.getString("desc");
			albumNode.source = objItem.getString("source");
			
			if (objItem.getString("type").equalsIgnoreCase("podcast")) {
				albumNode.is_novel = "0";
				albumNode.ContentType = 1;
			}
			else {
				albumNode.is_novel = "1";
				albumNode.ContentType = 2;
			}
			
			albumNode.thumb = objItem.getString("pic");			
			albumNode.program_count = objItem.getIntValue("programCount");				
			
			JSONArray userArray = objItem.getJSONArray("baseUsers");
			for (int j = 0; j < userArray.size(); j++) {
				AuthorItem authorItem = new AuthorItem();
				JSONObject objItem1 = userArray.getJSONObject(j);
				authorItem.id = objItem1.getIntValue("id");
				authorItem.name = objItem1.getString("name");
				authorItem.type = objItem1.getString("type");
				authorItem.updatetime = objItem1.getIntValue("updatetime");
				authorItem.title = objItem1.getString("title");
				authorItem.avatar = objItem1.getString("avatar");
				authorItem.diggCount = objItem1.getIntValue("diggCount");
				authorItem.bgphoto = objItem1.getString("bgphoto");
				
				JSONArray socialInfoArray = objItem1.getJSONArray("socialInfo");
				for (int k = 0; k < socialInfoArray.size(); k++) {
					JSONObject socialInfoObj = socialInfoArray.getJSONObject(k);
					SocialInfo socialInfo = new SocialInfo();
					socialInfo.provider = socialInfoObj.getString("provider");
					socialInfo.socialId = socialInfoObj.getString("socialId");
					authorItem.lstSocialInfo.add(socialInfo);
				}
				
				if (authorItem.title.equalsIgnoreCase("PODCASTER")) {
					albumNode.lstBroadcasters.add(authorItem);
				}
				else if (authorItem.title.equalsIgnoreCase("AUTHOR")) {
					albumNode.lstAuthors.add(authorItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		mRe = new Result(true, albumNode);
		return mRe;
	}
	
	/**
	 * Reads one live channel from data. mediainfo and its original array are required, while
	 * transcode is optional. Any required failure returns null.
	 */
	public Result parseLiveChannelInfo(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		ChannelNode channelNode = new ChannelNode();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONObject objItem = mobj.getJSONObject("data");
			channelNode.channelId = objItem.getString("id");
			channelNode.categoryId = objItem.getString("catid");
			channelNode.parentId = channelNode.categoryId;
			channelNode.name = objItem.getString("name");
			channelNode.letter = objItem.getString("letter");
			channelNode.description = objItem.getString("desc");
			channelNode.keywords = objItem.getString("keywords");
			channelNode.type = objItem.getString("type");
			channelNode.pic = objItem.getString("pic");
			channelNode.vtag = objItem.getString("vtag");
			channelNode.weiboId = objItem.getString("wid");						
			// favcount is read as an int and stored as text, so a missing count becomes "0".
			channelNode.favcount = String.valueOf(objItem.getIntValue("favcount"));
			channelNode.frequency = objItem.getString("frequency");
			
			JSONObject jsonMedia = objItem.getJSONObject("mediainfo");
			JSONArray jsonOriginal = jsonMedia.getJSONArray("original");
			channelNode.lstOriginal = new ArrayList<String>();
			for (int oi = 0; oi < jsonOriginal.size(); oi++) {
				String original = (String) jsonOriginal.get(oi);
				original = original.trim();
				channelNode.lstOriginal.add(original);
			}
			
			try {				
				JSONObject jmcObj = jsonMedia.getJSONObject("transcode");
				String hls = jmcObj.getString("hls");
				hls = hls.trim();
				channelNode.mTranscode = hls;
			} catch (Exception e) {
			}
		} catch (Exception e) {
			return mRe;
		}
		mRe = new Result(true, channelNode);

		return mRe;
	}
	
	/**
	 * Reads live channels with the same field rules as parseLiveChannelInfo. Each channel gets its
	 * index as rank and is linked to its neighbours, and one bad channel returns null for the
	 * whole list.
	 */
	public Result parseLiveChannels(String response) {
		Result mRe = null;
		if (response == null || response.equalsIgnoreCase(""))
			return mRe;
		
		List<ChannelNode> lstChannelNodes = new ArrayList<ChannelNode>();
		ChannelNode previousChannelNode = null;
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				ChannelNode channelNode = new ChannelNode();
				channelNode.channelId = objItem.getString("id");
				channelNode.categoryId = objItem.getString("catid");
				channelNode.parentId = channelNode.categoryId;
				channelNode.name = objItem.getString("name");
				channelNode.letter = objItem.getString("letter");
				channelNode.description = objItem.getString("desc");
				channelNode.keywords = objItem.getString("keywords");
				channelNode.type = objItem.getString("type");
				channelNode.pic = objItem.getString("pic");
				channelNode.vtag = objItem.getString("vtag");
				channelNode.weiboId = objItem.getString("wid");						
				channelNode.favcount = String.valueOf(objItem.getIntValue("favcount"));
				channelNode.frequency = objItem.getString("frequency");
				
				JSONObject jsonMedia = objItem.getJSONObject("mediainfo");
				JSONArray jsonOriginal = jsonMedia.getJSONArray("original");
				channelNode.lstOriginal = new ArrayList<String>();
				for (int oi = 0; oi < jsonOriginal.size(); oi++) {
					String original = (String) jsonOriginal.get(oi);
					original = original.trim();
					channelNode.lstOriginal.add(original);
				}
				
				try {				
					JSONObject jmcObj = jsonMedia.getJSONObject("transcode");
					String hls = jmcObj.getString("hls");
					hls = hls.trim();
					channelNode.mTranscode = hls;
				} catch (Exception e) {
				}
				channelNode.rank = i;
				lstChannelNodes.add(channelNode);
				if (previousChannelNode != null) {
					channelNode.prevSibling = previousChannelNode;
					previousChannelNode.nextSibling = channelNode;
				}
				previousChannelNode = channelNode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstChannelNodes);
		return mRe;
	}
	
	/**
	 * Reads sub-categories from data. Both id and categoryId take the numeric id as text, and
	 * hasChild is 1 only when itemtype is "category". A missing itemtype throws and returns null.
	 */
	public Result parseLiveSubCategory(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<SubCategoryNode> lstCategoryNodes = new ArrayList<SubCategoryNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				SubCategoryNode categoryNode = new SubCategoryNode();
				categoryNode.id = String.valueOf(objItem.getIntValue("id"));
				categoryNode.categoryId = categoryNode.id;
				categoryNode.name = objItem.getString("name");
				categoryNode.subType = objItem.getString("itemtype"); 
				if (categoryNode.subType.equalsIgnoreCase("category"))
					categoryNode.hasChild = 1;
				else
					categoryNode.hasChild = 0;
				
				lstCategoryNodes.add(categoryNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstCategoryNodes);
		return mRe;
	}
	
	/**
	 * Returns the id of the first entry whose container is "channel", as text. If no entry
	 * matches, the result is a success holding "". A null or empty response returns null.
	 */
	public Result parseContentCategory(String response) {
		Result mRe = null;
		if (response == null || response.equalsIgnoreCase(""))
			return mRe;
		
		String liveId = "";
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				String id = String.valueOf(objItem.getIntValue("id"));
				String container = objItem.getString("container");
				if (container.equalsIgnoreCase("channel")) {
					liveId = id;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, liveId);
		return mRe;
	}
	
	/**
	 * Like parsePodCastCategory, but any entry whose name equals the fixed label in the condition
	 * below is left out of the list.
	 */
	public Result parseLiveCategory(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<CategoryNode> lstCategoryNodes = new ArrayList<CategoryNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				CategoryNode categoryNode = new CategoryNode();
				categoryNode.id = String.valueOf(objItem.getIntValue("id"));
				categoryNode.categoryId = categoryNode.id;
				categoryNode.name = objItem.getString("name");
				// The name check runs before type and itemtype are read, so a left-out entry never
				// has those fields checked.
				if (categoryNode.name != null && categoryNode.name.equalsIgnoreCase("本地台"))
				{
					continue;
				}
				
				categoryNode.type = objItem.getString("type");
				categoryNode.subType = objItem.getString("itemtype"); 
				if (categoryNode.subType.equalsIgnoreCase("category"))
					categoryNode.hasChild = 1;
				else
					categoryNode.hasChild = 0;
				
				lstCategoryNodes.add(categoryNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstCategoryNodes);
		return mRe;
	}
	
	/**
	 * Reads categories from data. hasChild is 1 only for itemtype "category", and a missing
	 * itemtype returns null for the whole list.
	 */
	public Result parsePodCastCategory(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<CategoryNode> lstCategoryNodes = new ArrayList<CategoryNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				CategoryNode categoryNode = new CategoryNode();
				categoryNode.id = String.valueOf(objItem.getIntValue("id"));
				categoryNode.categoryId = categoryNode.id;
				categoryNode.name = objItem.getString("name");				
				categoryNode.type = objItem.getString("type");
				categoryNode.subType = objItem.getString("itemtype"); 
				if (categoryNode.subType.equalsIgnoreCase("category"))
					categoryNode.hasChild = 1;
				else
					categoryNode.hasChild = 0;
				
				lstCategoryNodes.add(categoryNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstCategoryNodes);
		return mRe;
	}
	
	/**
	 * Same mapping as parsePodCastCategory, applied to the novel category response.
	 */
	public Result parseNovelCategory(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<CategoryNode> lstCategoryNodes = new ArrayList<CategoryNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject objItem = (JSONObject) dataArray.get(i);
				CategoryNode categoryNode = new CategoryNode();
				categoryNode.id = String.valueOf(objItem.getIntValue("id"));
				categoryNode.categoryId = categoryNode.id;
				categoryNode.name = objItem.getString("name");
				
				categoryNode.type = objItem.getString("type");
				categoryNode.subType = objItem.getString("itemtype");
				if (categoryNode.subType.equalsIgnoreCase("category"))
					categoryNode.hasChild = 1;
				else
					categoryNode.hasChild = 0;
				
				lstCategoryNodes.add(categoryNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstCategoryNodes);
		return mRe;
	}
	
	/**
	 * Builds a BroadcasterNode from one JSON object and returns null for null input or any
	 * failure. The socialInfo array is required, and vuid is taken from the first weibo entry, or
	 * "" when there is none.
	 */
	private BroadcasterNode parseBroadcaster(JSONObject jsonObj) {
		try {
			if (jsonObj != null) {
				BroadcasterNode broadcasterNode = new BroadcasterNode();
				broadcasterNode.broadcasterId = String.valueOf(jsonObj.getIntValue("id"));
				broadcasterNode.nick = jsonObj.getString("name");							
				broadcasterNode.vuid = "";
				broadcasterNode.avatar = jsonObj.getString("avatar");
				JSONArray jsonSocialInfo = jsonObj.getJSONArray("socialInfo");
				for (int k = 0; k < jsonSocialInfo.size(); k++) {
					JSONObject socialObj = jsonSocialInfo.getJSONObject(k);
					String provider = socialObj.getString("provider");
					String socialId = socialObj.getString("socialId");
					if (provider.equalsIgnoreCase("weibo")) {
						broadcasterNode.vuid = socialId;
						break;
					}
				}
				broadcasterNode.vname = broadcasterNode.nick;
				broadcasterNode.digcount = jsonObj.getString("diggCount");
				broadcasterNode.bgphoto = jsonObj.getString("bgphoto");
				return broadcasterNode;
			}
		} catch (Exception e1) {
		}
		return null;
	}
	
	/**
	 * Reads virtual channels from data. channelType is set to 1, pic comes from thumb, and rank is
	 * the list index. Any failure, a null response or an empty response gives null.
	 */
	public Result parseVirtualChannelsList(String response) {
		try {
			if (response != null && !response.equalsIgnoreCase("")) {
				JSONObject mobj = (JSONObject) JSON.parse(response);
				JSONArray dataArray = mobj.getJSONArray("data");			
				List<ChannelNode> lstChannels = new ArrayList<ChannelNode>();
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject programObj = dataArray.getJSONObject(i);
					ChannelNode node = new ChannelNode();
					node.channelId = String.valueOf(programObj.getIntValue("id"));
					node.categoryId = String.valueOf(programObj.getIntValue("catid"));
					node.parentId = node.categoryId;
					node.name = programObj.getString("name");
					node.channelType = 1;
					node.type = programObj.getString("type");
					node.pic = programObj.getString("thumb");
					node.description = programObj.getString("desc");
					node.rank = i;
					lstChannels.add(node);
				}
				return new Result(true, lstChannels);
			}
		} catch (Exception e2) {
		}
		return null;
	}
	
	/**
	 * Reads all programs of a virtual channel into a single day node for the current weekday. Each
	 * program has its own try, so a bad program is skipped. The kept programs are then linked in
	 * order. An exception outside the loop, or running out of memory, returns null.
	 */
	public Result parseVirtualProgramsSchedule(String response){
		Result mRe = null;
		if (response == null || response.equalsIgnoreCase(""))
			return mRe;
		
		ProgramsScheduleListNode scheduleListNode = new ProgramsScheduleListNode(1);
		scheduleListNode.type = 1;
		
		JSONObject mobj;
		try {
			ProgramNode lastProgramNode = null;
			mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			ProgramsScheduleNode dayNode = new ProgramsScheduleNode();
			// Uses the device's current weekday as Calendar numbers it, 1 for Sunday up to 7 for
			// Saturday, so a Wednesday gives 4. Every program is stamped with that value.
			dayNode.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject programObj = (JSONObject) dataArray.get(i);
				ProgramNode node = new ProgramNode();
				// a program whose fields cannot be parsed is skipped
				try {
					node.programId = String.valueOf(programObj.getIntValue("id"));
					node.setUpdateTime(programObj.getIntValue("updatetime"));
					// programId is always numeric text, because it comes from getIntValue.
					// uniqueId therefore matches the numeric id, and it is 0 when id is missing.
					node.uniqueId = Integer.valueOf(node.programId);
					
					node.title = programObj.getString("name");
					node.pic = programObj.getString("pic");
					// A missing or empty name is replaced with the fixed placeholder text.
					if (node.title == null || node.title.equalsIgnoreCase(""))
						node.title = "节目名未知";
					node.startDayOfWeek = dayNode.dayOfWeek;
					
					String type = programObj.getString("type");
					// liveprogram marks the program as live and stores the channel letter.
					// specificprogram marks it as specific. Any other type keeps its own name as
					// programType, is marked ondemand, takes its duration and gets the fixed end
					// time "00:01".
					if(type.equalsIgnoreCase("liveprogram"))
					{
						node.belongChannelLetter = programObj.getString("cletter");
					}
					
					if(type.equalsIgnoreCase("liveprogram"))
					{
						node.programType = "program";
						node.speicalProgram = "live";
					}
					else if(type.equalsIgnoreCase("specificprogram"))
					{
						node.programType = "program";
						node.speicalProgram = "specific";
					}
					else
					{
						node.programType =  type;
						node.speicalProgram = "ondemand";
						node.broadcastDuration = programObj.getIntValue("duration");
						node.broadcastEndTime = "00:01";
					}
					node.belongChannelId= programObj.getIntValue("cid");
					node.belongProgramId = programObj.getIntValue("programid");
					node.belongChannelName = programObj.getString("cname");
					node.belongCatId = programObj.getIntValue("catid");
					node.listenerCnt = programObj.getIntValue("listenNum");
					// source is optional; when it is absent the channel name is used in its place.
					try {
						node.programSource = programObj.getString("source");
					} catch (Exception e) {
					}
						
					if(node.programSource == null) {
						node.programSource =  node.belongChannelName;
					}
					node.channelType = 1;
					node.virtualChannelId = programObj.getIntValue("virtualchannelid");
					node.backgroundPic = programObj.getString("backgroundpic");
					node.parentbackgroundpic = programObj.getString("parentbackgroundpic");
					
					// Only specific programs carry absolute start and end times. Both are read as
					// longs, so missing values throw and the program is skipped.
					if(type.equalsIgnoreCase("specificprogram"))
					{
						node.setAbsoluteStartTime(programObj.getLong("starttime"));
						node.autoSetAbsoluteEndTime(programObj.getLong("endtime"));
					}
					
					if(type.equalsIgnoreCase("specificprogram") || type.equalsIgnoreCase("liveprogram"))
						node.topic = programObj.getString("topic");
					
					node.weight = programObj.getIntValue("weight");

					// Non-live programs list their broadcasters directly. Live programs list them
					// per broadcast slot, with the weekday, times and duration of each slot. A
					// missing array throws, and the program is skipped.
					if(!type.equalsIgnoreCase("liveprogram"))
					{
						JSONArray broadcasterArray = programObj.getJSONArray("broadcasters");
						for (int j = 0; j < broadcasterArray.size(); j++) {
							JSONObject broadcasterObj = (JSONObject) broadcasterArray.get(j);
							BroadcasterNode broadcasterNode = parseBroadcaster(broadcasterObj);
							if (broadcasterNode != null) {
								node.mLstBroadcasters.add(broadcasterNode);
							}
						}
					}else
					{
						JSONArray broadcast_time = programObj.getJSONArray("broadcast_time");
						List<BroadcastDetail> lstBroadcastDetails = new  ArrayList<BroadcastDetail>();
							for (int j = 0; j < broadcast_time.size(); j++) {
								JSONObject jsonObj = (JSONObject) broadcast_time.get(j);
								BroadcastDetail broadcastDetail = new BroadcastDetail();
								broadcastDetail.dayofweek = jsonObj.getIntValue("dw");
								broadcastDetail.startTime = jsonObj.getString("starttime");
								broadcastDetail.endTime = jsonObj.getString("endtime");
								broadcastDetail.duration = jsonObj.getIntValue("duration");
								JSONArray broadcasterArray = jsonObj.getJSONArray("broadcasters");
								broadcastDetail.mLstBroadcasters = new ArrayList<BroadcasterNode>();
								for (int k = 0; k < broadcasterArray.size(); k++) {
									JSONObject broadcasterObj = (JSONObject) broadcasterArray.get(k);
									BroadcasterNode broadcasterNode = parseBroadcaster(broadcasterObj);
									if (broadcasterNode != null) {
										broadcastDetail.mLstBroadcasters.add(broadcasterNode);
									}
								}
								lstBroadcastDetails.add(broadcastDetail);
							}
						node.setBroadcastDetail(lstBroadcastDetails);		
					}
				} catch (Exception e) {
					continue;
				}
				// The media urls are optional and read in order, so a failure keeps whatever was
				// set before it and still keeps the program.
				try {
					JSONObject mediaObj = programObj.getJSONObject("mediainfo");
					JSONArray mediaArray = mediaObj.getJSONArray("original");
					node.lstOriginal = new ArrayList<String>();
					for (int ji = 0; ji < mediaArray.size(); ji++) {
						String ori = (String) mediaArray.get(ji);
						ori = ori.trim();
						node.lstOriginal.add(ori);
					}				
					JSONObject tcObj = mediaObj.getJSONObject("transcode");
					String hls = tcObj.getString("hls");
					hls = hls.trim();
					node.mTranscode = hls;
					
					String downloadPath = mediaObj.getString("download");
					downloadPath = downloadPath.trim();
					node.mDownLoadPath = downloadPath;
										
					JSONObject replayObj = mediaObj.getJSONObject("replay");
					hls = replayObj.getString("hls");
					hls = hls.trim();
					node.mReplay = hls;
				}catch (Exception e2) {
				}
				
				try {
					node.dayOfWeek = dayNode.dayOfWeek;
					dayNode.mLstPrograms.add(node);
				} catch (Exception e1) {
					continue;
				}
			}
			// Links the kept programs in list order. An end time of "00:00" becomes "23:59", but
			// only on programs that have a successor, so the last program keeps its own end time.
			lastProgramNode = null;
			for (int i=0;i<dayNode.mLstPrograms.size();i++)
			{
				if(lastProgramNode!=null)
				{
					dayNode.mLstPrograms.get(i).prevSibling = lastProgramNode;
					lastProgramNode.nextSibling = dayNode.mLstPrograms.get(i);		
					if(lastProgramNode.broadcastEndTime!=null && lastProgramNode.broadcastEndTime.equalsIgnoreCase("00:00"))
					{
						lastProgramNode.broadcastEndTime = "23:59";
					}
				}
				lastProgramNode = dayNode.mLstPrograms.get(i);
			}
			scheduleListNode.mLstProgramsScheduleNodes.add(dayNode);
		} catch (Exception e) {
			Log.e("netparse", "catch an exception");
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		mRe = new Result(true, scheduleListNode);
		return mRe;
	}
	
	/**
	 * Reads one channel's week of programs: metadata first, then one ProgramsScheduleNode per day.
	 * Each day's programs are sorted, linked and given end times, and the last program of one day
	 * is joined to the first of the next. A failure outside the media blocks, or running out of
	 * memory, returns null.
	 */
	public Result parseProgramsScheduleByDay(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		ProgramsScheduleListNode scheduleListNode = new ProgramsScheduleListNode(0);
		
		int startDayOfWeek = -1;
		
		JSONObject mobj;
		try {
			mobj = (JSONObject) JSON.parse(response);
			JSONObject dataObj = mobj.getJSONObject("data");
			ChannelMeta channelMeta = new ChannelMeta();
			channelMeta.channelId = dataObj.getString("id");
			channelMeta.title = dataObj.getString("name");
			channelMeta.letter = dataObj.getString("letter");
			channelMeta.categoryId = dataObj.getString("catid");
			channelMeta.typeid =  dataObj.getString("typeid");
			try {
				JSONObject jsonChannelMedia = dataObj.getJSONObject("mediainfo");				
				JSONObject jsonChannelTranscode = jsonChannelMedia.getJSONObject("transcode");
				String hls = jsonChannelTranscode.getString("hls");
				hls = hls.trim();
				channelMeta.mTranscode = hls;
				// status is read inside the media try, so when mediainfo or transcode is missing,
				// channelStatus is never set.
				channelMeta.channelStatus = dataObj.getIntValue("status");
			}catch (Exception e2) {
			}
			
			scheduleListNode.meta = channelMeta;
			JSONArray programsByDay = dataObj.getJSONArray("programs");
			ProgramNode lastProgramNode = null;
			ProgramNode prevDayLastProgramNode = null;
			for (int i = 0; i < programsByDay.size(); i++) {
				JSONObject programByDay = (JSONObject) programsByDay.get(i);
				ProgramsScheduleNode dayNode = new ProgramsScheduleNode();
				dayNode.dayOfWeek = programByDay.getIntValue("dayofweek");

				// The weekday of the first day is stored in startDayOfWeek of every program of
				// every day.
				if (startDayOfWeek == -1)
					startDayOfWeek = dayNode.dayOfWeek;	
								
				JSONArray programArray = programByDay.getJSONArray("programs");
				for (int j = 0; j < programArray.size(); j++) {
					ProgramNode node = new ProgramNode();
					JSONObject programObj = (JSONObject) programArray.get(j);
					node.programId = String.valueOf(programObj.getIntValue("id"));
					node.title = programObj.getString("name");
					if ((node.title == null || node.title.equalsIgnoreCase("")))
						node.title = "节目名未知";
					node.startDayOfWeek= startDayOfWeek;
					node.uniqueId = programObj.getIntValue("uniqId");
					// Broadcasters are built here directly, not through parseBroadcaster. Any
					// failure, such as a missing socialInfo, is not caught locally and makes the
					// whole schedule null.
					JSONArray broadcasterArray = programObj.getJSONArray("broadcasters");
					for (int k = 0; k < broadcasterArray.size(); k++) {
						JSONObject broadcasterObj = (JSONObject) broadcasterArray.get(k);
						BroadcasterNode broadcasterNode = new BroadcasterNode();
						broadcasterNode.broadcasterId = String.valueOf(broadcasterObj.getIntValue("id"));
						broadcasterNode.nick = broadcasterObj.getString("name");							
						broadcasterNode.vuid = "";
						broadcasterNode.avatar = broadcasterObj.getString("avatar");
						JSONArray jsonSocialInfo = broadcasterObj.getJSONArray("socialInfo");
						for (int s = 0; s < jsonSocialInfo.size(); s++) {
							JSONObject socialObj = jsonSocialInfo.getJSONObject(s);
							String provider = socialObj.getString("provider");
							String socialId = socialObj.getString("socialId");
							if (provider.equalsIgnoreCase("weibo")) {
								broadcasterNode.vuid = socialId;
								break;
							}
						}
						broadcasterNode.vname = broadcasterNode.nick; 
						broadcasterNode.digcount = broadcasterObj.getString("diggCount");
						broadcasterNode.bgphoto = broadcasterObj.getString("bgphoto");
						node.mLstBroadcasters.add(broadcasterNode);
					}					
					node.broadcastTime = programObj.getString("broadcasttime");
					try {
						JSONObject programMediaObj = programObj.getJSONObject("mediainfo");
						JSONArray programMediaArray = programMediaObj.getJSONArray("original");
						node.lstOriginal = new ArrayList<String>();
						for (int ji = 0; ji < programMediaArray.size(); ji++) {
							String ori = (String) programMediaArray.get(ji);
							ori = ori.trim();
							node.lstOriginal.add(ori);
						}

						JSONObject tcObj = programMediaObj.getJSONObject("transcode");
						String hls = tcObj.getString("hls");
						hls = hls.trim();
						node.mTranscode = hls;
						
						JSONObject replayObj = programMediaObj.getJSONObject("replay");
						hls = replayObj.getString("hls");
						hls = hls.trim();
						node.mReplay = hls;
						
						String downloadPath = programMediaObj.getString("download");
						downloadPath = downloadPath.trim();
						node.mDownLoadPath = downloadPath;
					}catch (Exception e2) {
					}
					
					try {
						node.dayOfWeek = dayNode.dayOfWeek;
						dayNode.mLstPrograms.add(node);
					} catch (Exception e1) {
						e1.printStackTrace();
						return null;
					}
				}
				
				// Days with 50 or more programs keep the order of the response; only shorter days
				// are sorted with ProgramScheduleComparator.
				if (dayNode.mLstPrograms.size() < 50)
					Collections.sort(dayNode.mLstPrograms, new ProgramScheduleComparator());
				
				lastProgramNode = null;
				for (int k=0;k<dayNode.mLstPrograms.size();k++)
				{
					if(lastProgramNode!=null)
					{
						dayNode.mLstPrograms.get(k).prevSibling = lastProgramNode;
						lastProgramNode.nextSibling = dayNode.mLstPrograms.get(k);
						// Each program ends when the next one on the same day starts. 07:00
						// followed by 09:00 gives an end of "09:00". A next start of "00:00" is
						// stored as "23:59".
						lastProgramNode.broadcastEndTime = dayNode.mLstPrograms.get(k).broadcastTime; 
						if(lastProgramNode.broadcastEndTime!=null && lastProgramNode.broadcastEndTime.equalsIgnoreCase("00:00"))
						{
							lastProgramNode.broadcastEndTime = "23:59";
						}
					}
					else
					{
						// link the last program of the previous day to the first one of this day
						if (prevDayLastProgramNode != null) {
							// Only an end of exactly "23:59" on the previous day's last program is
							// replaced by this day's first start. A first start of "00:00" turns
							// back into "23:59".
							if (prevDayLastProgramNode.broadcastEndTime.equalsIgnoreCase("23:59")) {
								prevDayLastProgramNode.broadcastEndTime = dayNode.mLstPrograms.get(0).broadcastTime;
								if (prevDayLastProgramNode.broadcastEndTime != null
										&& prevDayLastProgramNode.broadcastEndTime
												.equalsIgnoreCase("00:00")) {
									prevDayLastProgramNode.broadcastEndTime = "23:59";
								}
							}
							// The days are joined only if the previous day's last program has no
							// successor yet.
							if (prevDayLastProgramNode.nextSibling == null) {
								prevDayLastProgramNode.nextSibling = dayNode.mLstPrograms.get(0);
								dayNode.mLstPrograms.get(0).prevSibling = prevDayLastProgramNode;
							}
						}
					}
					lastProgramNode = dayNode.mLstPrograms.get(k);
				}
				// The empty-day case matters here: a day with no programs leaves lastProgramNode
				// null, so the following day is not joined to the day before.
				prevDayLastProgramNode = lastProgramNode;
				
				scheduleListNode.mLstProgramsScheduleNodes.add(dayNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		mRe = new Result(true, scheduleListNode);
		return mRe;
	}
	
	/**
	 * Reads url, msg and an enabled flag from data. Any failure returns null.
	 */
	public Result parseUpgradeInfo(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		UpgradeInfo info = new UpgradeInfo();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONObject objItem = mobj.getJSONObject("data");
			info.url = objItem.getString("url");
			info.msg = objItem.getString("msg");
			info.upgradeFromUM = objItem.getBoolean("umeng_enabled");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		mRe = new Result(true, info);
		return mRe;
	}
	
	/**
	 * Makes parent the parent of each item's mNode. Items whose mNode is null are left alone.
	 */
	private void addParentForRecommendNodes(Node parent, List<RecommendItemNode> lstNodes) {
		if (parent == null || lstNodes == null)
			return;
		
		for (int i = 0; i < lstNodes.size(); i++) {
			if (lstNodes.get(i).mNode != null) {
				lstNodes.get(i).mNode.parent = parent;  
			}
		}
	}
	
	/**
	 * Reads the channels in data into PlayingProgramNode objects. A channel without a programs
	 * array is skipped. Within programs each entry overwrites the same fields, so the node ends up
	 * with the name, time and duration of the last entry.
	 */
	public Result parseCurrentPlayingPrograms(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<PlayingProgramNode> lstPlayingInfo = new ArrayList<PlayingProgramNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray jsonChannelsArray = mobj.getJSONArray("data");
			for (int ji = 0; ji < jsonChannelsArray.size(); ji++) {
				JSONObject jsonChannels = (JSONObject) jsonChannelsArray.get(ji);
				String id = jsonChannels.getString("id");
				String title = jsonChannels.getString("title");
				PlayingProgramNode pNode = new PlayingProgramNode();
				pNode.channelId = id;
				pNode.channelName = title;
				try {
					JSONArray jsonProgramsArray = jsonChannels.getJSONArray("programs");	
					// The name list is created empty and nothing in this method fills it.
					pNode.lstbroadcastersName = new ArrayList<String>();
					for (int k = 0; k < jsonProgramsArray.size(); k++) {
						JSONObject jsonProgramObj = (JSONObject) jsonProgramsArray.get(k);
						pNode.programName = jsonProgramObj.getString("name");
						pNode.broadcastTime = jsonProgramObj.getString("broadcasttime");
						pNode.duration = jsonProgramObj.getIntValue("duration");
					}
				} catch (Exception e) {
					continue;
				}
				lstPlayingInfo.add(pNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstPlayingInfo);
		return mRe;
	}

	/**
	 * Case-insensitive membership test. Null list entries are skipped, and a null list or value
	 * returns false.
	 */
	private boolean findSameValue(List<String> lstDst, String val) {
		if (lstDst == null || val == null)
			return false;
		
		for (int i = 0; i < lstDst.size(); i++) {
			if (lstDst.get(i) == null)
				continue;
			if (lstDst.get(i).equalsIgnoreCase(val))
				return true;
		}
		return false;
	}
	
	/**
	 * Builds recent-play nodes from the newest end of the array backwards. It skips repeated names
	 * and entries less than 60 seconds older than the last one kept. Any failure returns null
	 * rather than a partial list.
	 */
	private List<Node> parseMiniPlay(JSONObject jsonobj, String keyAttr) {
		try {
			if (jsonobj == null || keyAttr == null) {
				return null;
			}
			
			JSONArray jsonArray = jsonobj.getJSONArray(keyAttr);
			List<Node> lst = new ArrayList<Node>();
			
			// The loop runs down to, but not including, index min. For 20 entries min is 4, so
			// indexes 19 to 5 are read, 15 entries. For 10 entries min is 0 and indexes 9 to 1 are
			// read.
			int min = jsonArray.size() - 16;
			if (min < 0)
				min = 0;
			
			List<String> lstRecName = new ArrayList<String>();
			long lastTime = System.currentTimeMillis() / 1000;
			
			for (int i = (jsonArray.size() - 1); i > min; i--) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				MiniPlayNode node = new MiniPlayNode();
				node.name = jobj.getString("name");
				node.time = jobj.getLong("time");
				
				// Names are recorded before the time check, so a name first seen on an entry
				// dropped for its time still blocks older entries with that name.
				if (findSameValue(lstRecName, node.name))
					continue;
				lstRecName.add(node.name);
				
				// lastTime starts at the current time in seconds and moves only when an entry is
				// kept. With now at 1000 and times 990, 900, 870 and 800, the kept entries are 900
				// and 800.
				if (lastTime - node.time < 60)
					continue;
				
				lastTime = node.time;
				node.categoryId = jobj.getString("categoryid");
				node.id = jobj.getString("id");
				String type = jobj.getString("type");
				// novel gives 2, channel gives 0 and podcast gives 1. Any other type leaves
				// contentType as MiniPlayNode sets it.
				if (type.equalsIgnoreCase("novel")) {
					node.contentType = 2;
				}
				else if (type.equalsIgnoreCase("channel")) {
					node.contentType = 0;
				}
				else if (type.equalsIgnoreCase("podcast")) {
					node.contentType = 1;
				}
				lst.add(node);
			}			
			return lst;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Reads every entry of the named array into a MiniFavNode. contentType follows keyAttr, not
	 * the entry: favchannels gives 0, favpodcasts 1 and favnovels 2. Any failure returns null.
	 */
	private List<Node> parseMiniFav(JSONObject jsonobj, String keyAttr) {
		try {
			if (jsonobj == null || keyAttr == null) {
				return null;
			}
			
			JSONArray jsonArray = jsonobj.getJSONArray(keyAttr);
			List<Node> lst = new ArrayList<Node>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				MiniFavNode node = new MiniFavNode();
				node.categoryId = jobj.getString("categoryid");
				node.id = jobj.getString("id");
				node.name = jobj.getString("name");
				node.time = jobj.getLong("time");
				if (keyAttr.equalsIgnoreCase("favchannels")) {
					node.contentType = 0;
				}
				else if (keyAttr.equalsIgnoreCase("favpodcasts")) {
					node.contentType = 1;
				}
				else if (keyAttr.equalsIgnoreCase("favnovels")) {
					node.contentType = 2;
				}
				lst.add(node);
			}			
			return lst;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Builds a UserProfile from data: identity, sns account details, three favourite lists and the
	 * recent-play list. sns_type must be numeric text. Both Exception and Error turn into null.
	 */
	public Result parseGetUserData(String response) {
		if (response != null) {
			try {
				JSONObject mobj = (JSONObject) JSON.parse(response);
				JSONObject dataObj = mobj.getJSONObject("data");
				UserProfile userProfile = new UserProfile();
				String id = dataObj.getString("_id");
				String sns_type = dataObj.getString("sns_type");
				userProfile.setUserKey(id, Integer.valueOf(sns_type));
				UserInfo userInfo = new UserInfo();
				userInfo.userKey = id;
				userInfo.snsInfo.sns_id = dataObj.getString("sns_id");
				userInfo.snsInfo.sns_name = dataObj.getString("username");
				userInfo.snsInfo.sns_avatar = dataObj.getString("avatar");
				userProfile.setUserInfo(userInfo);
				
				// Each helper returns null on its own failure, so a missing array only leaves that
				// one list null, while the profile is still returned.
				userProfile.lstFavNodes = parseMiniFav(dataObj, "favchannels");
				userProfile.lstNovelNodes = parseMiniFav(dataObj, "favnovels");
				userProfile.lstPodcastNodes = parseMiniFav(dataObj, "favpodcasts");
				userProfile.lstPlayNodes = parseMiniPlay(dataObj, "play");
				return new Result(true, userProfile);
			} catch (Exception e) {
				return null;
			} 
			catch (Error e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Ignores the response and always reports success with no data.
	 */
	public Result parseAddUserData(String response) {		 
		return new Result(true, null);
	}
	
	/**
	 * Ignores the response and always reports success with no data.
	 */
	public Result parseSetUserData(String response) {
		return new Result(true, null);
	}
	
	/**
	 * Walks data and skips entries with no type or with type add_user_friend_req. A null or
	 * unreadable response returns null.
	 */
	public Result parseMessageList(String response) {
		Result mRe = null;
		if (response != null) {
			String userId = null;
			try {
				JSONObject mobj = (JSONObject) JSON.parse(response);
				JSONArray dataArray = mobj.getJSONArray("data");
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					String type = dataObj.getString("type");
					if (type == null || type.equalsIgnoreCase("add_user_friend_req")) {
						continue;
					}
					if (type.equalsIgnoreCase("message")) {
						String info = dataObj.getString("info");
						if (info != null && !info.equalsIgnoreCase("")) {
							// URLDecoder.decode throws for a malformed escape, such as a trailing
							// "%". The catch then turns the whole call into null.
							URLDecoder.decode(info, "UTF-8");
						}
					}
				}
			} catch (Exception e) {				
				return mRe;
			}
			mRe = new Result(true, userId);
		}		
		return mRe;
	}
	
	public Result parseAddFriend(String response) {
		return new Result(true, response);
	}
	
	public Result parseSendMsgToFriend(String response) {
		return new Result(true, response);
	}
	
	/**
	 * Returns data.userid as the success data. A missing data object throws and returns null,
	 * while a missing userid gives success with null data.
	 */
	public Result parseCreateUser(String response) {
		Result mRe = null;
		if (response != null) {
			String user_key = null;
			try {
				JSONObject mobj = (JSONObject) JSON.parse(response);
				JSONObject dataObj = mobj.getJSONObject("data");
				user_key = dataObj.getString("userid");
			} catch (Exception e) {
				return mRe;
			}
			mRe = new Result(true, user_key);
		}
		return mRe;
	}
	
	/**
	 * Fills the front page: the banner array goes to the recommend list and the main array to the
	 * show list, and the page becomes the parent of every detail node. A missing array adds
	 * nothing, because parseRecommendContent returns at once on null.
	 */
	public Result parseRecommendPage(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		FrontPageNode frontPage = new FrontPageNode();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			frontPage.setTitle("推荐首页");
			JSONObject dataObj = mobj.getJSONObject("data");
			JSONArray mArray = dataObj.getJSONArray("banner");
			parseRecommendContent(mArray, frontPage.getRecommendList());
			addParentForRecommendNodes(frontPage, frontPage.getRecommendList());
			mArray = dataObj.getJSONArray("main");
			parseRecommendContent(mArray, frontPage.getShowList());
			addParentForRecommendNodes(frontPage, frontPage.getShowList());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, frontPage);
		return mRe;
	}
	
	/**
	 * Reads one service of a data center. hls has separate s and m domains and backup lists.
	 * download has a single domain, which is copied to both. Any missing field returns null, and a
	 * key other than these two also returns null.
	 */
	private PingInfo _parseDataCenterService(JSONObject jsonObj, String key) {
		if (jsonObj == null || key == null) {
			return null;
		}
		PingInfo pInfo = null;
		try {
			if (key.equalsIgnoreCase("hls")) {
				JSONObject jsonHls = jsonObj.getJSONObject(key);
				String sdomain = jsonHls.getString("sdomain");
				String mdomain = jsonHls.getString("mdomain");
				String codename = jsonHls.getString("codename");
				String res = jsonHls.getString("res");
				String testpath = jsonHls.getString("testpath");
				pInfo = new PingInfo();
				pInfo.sdomain = sdomain.trim();
				pInfo.mdomain = mdomain.trim();
				pInfo.codename = codename.trim();
				pInfo.res = res.trim();
				pInfo.testpath = testpath.trim();
				pInfo.sLstBackupIPs = new ArrayList<String>();
				pInfo.mLstBackupIPs = new ArrayList<String>();
				JSONArray jsonSBackupipArray = jsonHls.getJSONArray("sbackupips");
				for (int i = 0; i < jsonSBackupipArray.size(); i++) {
					String ip = jsonSBackupipArray.getString(i);
					ip = ip.trim(); 
					pInfo.sLstBackupIPs.add(ip);
				}
				JSONArray jsonMBackupipArray = jsonHls.getJSONArray("mbackupips");
				for (int i = 0; i < jsonMBackupipArray.size(); i++) {
					String ip = jsonMBackupipArray.getString(i);			
					ip = ip.trim();
					pInfo.mLstBackupIPs.add(ip);
				}
			} 
			else if (key.equalsIgnoreCase("download")) {
				JSONObject jsonHls = jsonObj.getJSONObject(key);
				String sdomain = jsonHls.getString("domain");
				String testpath = jsonHls.getString("testpath");
				String res = jsonHls.getString("res");
				String codename = jsonHls.getString("codename");
				
				pInfo = new PingInfo();
				pInfo.sdomain = sdomain.trim();
				pInfo.mdomain = pInfo.sdomain;
				pInfo.codename = codename.trim();
				pInfo.res = res.trim();
				pInfo.testpath = testpath.trim();
				pInfo.sLstBackupIPs = new ArrayList<String>();
				JSONArray jsonBackupipArray = jsonHls.getJSONArray("backupips");
				for (int i = 0; i < jsonBackupipArray.size(); i++) {
					String ip = jsonBackupipArray.getString(i);
					ip = ip.trim();
					pInfo.sLstBackupIPs.add(ip);
				}
				// Both backup fields now point to the same list, so a change made through one is
				// seen through the other.
				pInfo.mLstBackupIPs = pInfo.sLstBackupIPs;
			}
		} catch (Exception e2) {
			return null;
		}
		return pInfo;
	}
	
	/**
	 * Collects the hls and download services of every center in the named array, in separate
	 * lists. A list is put in the map only if it is not empty. An exception in the loop skips both
	 * puts and leaves the map empty.
	 */
	private DataCenterInfo _parseCenter(JSONObject dataObj, String key) {
		if (dataObj == null || key == null) {
			return null;
		}
		DataCenterInfo transcodeInfo = new DataCenterInfo();
		transcodeInfo.mapServiceInfo = new HashMap<String, List<PingInfo>>();
		List<PingInfo> lstHlsInfo = new ArrayList<PingInfo>();
		List<PingInfo> lstDlInfo = new ArrayList<PingInfo>();
		try {
			JSONArray jsonTranscodeCenterArray = dataObj.getJSONArray(key);
			for (int i = 0; i < jsonTranscodeCenterArray.size(); i++) {
				JSONObject jsonObj = jsonTranscodeCenterArray.getJSONObject(i);
				PingInfo pInfo = _parseDataCenterService(jsonObj, "hls");
				if (pInfo != null) {
					lstHlsInfo.add(pInfo);
				}
				PingInfo pdlInfo = _parseDataCenterService(jsonObj, "download");
				if (pdlInfo != null) {
					lstDlInfo.add(pdlInfo);
				}
			}
			if (lstHlsInfo.size() > 0)
				transcodeInfo.mapServiceInfo.put("hls", lstHlsInfo);
			if (lstDlInfo.size() > 0)
				transcodeInfo.mapServiceInfo.put("download", lstDlInfo);
		} catch (Exception e1) {
		}
		return transcodeInfo;
	}
	
	/**
	 * Returns a DataCenter with entries for transcodeCenterList and storageCenterList. If data is
	 * missing, _parseCenter returns null and both keys are left out, while the call still
	 * succeeds.
	 */
	public Result parseDataCenterList(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;

		DataCenter dataCenter = new DataCenter();
		dataCenter.mapDataCenter = new HashMap<String, DataCenterInfo>();
		try {				
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONObject dataObj = mobj.getJSONObject("data");
			
			DataCenterInfo transcodeInfo = _parseCenter(dataObj, "transcodeCenterList");
			if (transcodeInfo != null)
				dataCenter.mapDataCenter.put("transcodeCenterList", transcodeInfo);
			
			DataCenterInfo storageInfo = _parseCenter(dataObj, "storageCenterList");
			if (storageInfo != null)
				dataCenter.mapDataCenter.put("storageCenterList", storageInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, dataCenter);
		return mRe;
	}
	
	/**
	 * Hands the data array to parseRecommendContent. That helper swallows its own errors, so this
	 * returns null only when the response or data cannot be read.
	 */
	public Result parseRecommendPodcast(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<RecommendItemNode> lstRecommendItemNodes = new ArrayList<RecommendItemNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			parseRecommendContent(mArray, lstRecommendItemNodes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		mRe = new Result(true, lstRecommendItemNodes);
		return mRe;
	}
	
	/**
	 * Reads data entries into RecommendConfigureNode objects. id and updatetime are read as ints,
	 * so missing values become 0. Any failure returns null.
	 */
	public Result parseContentConfigure(String response) {
		Result mRe = null;
		if (response == null) 
			return mRe;
		
		List<RecommendConfigureNode> lstRecommendConfigure = new ArrayList<RecommendConfigureNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject objItem = mArray.getJSONObject(i);
				RecommendConfigureNode recommendConfigureNode = new RecommendConfigureNode();
				recommendConfigureNode.id = objItem.getIntValue("id");
				recommendConfigureNode.name = objItem.getString("name");
				recommendConfigureNode.iconId = objItem.getString("iconId");
				recommendConfigureNode.iconUrl = objItem.getString("iconUrl");
				recommendConfigureNode.type = objItem.getString("type");
				recommendConfigureNode.itemtype = objItem.getString("itemtype");
				recommendConfigureNode.updatetime = objItem.getIntValue("updatetime");
				lstRecommendConfigure.add(recommendConfigureNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, lstRecommendConfigure);
		return mRe;
	}
	
	/**
	 * Reads the same fields as parseStarActivity, but the whole list is all or nothing: one entry
	 * with non-numeric updatetime or redirect_type returns null.
	 */
	public Result parseActivityList(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<Node> lstNodes = new ArrayList<Node>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject jsonDetail = (JSONObject) dataArray.get(i);
				StarActivityNode node = new StarActivityNode();
				node.id = jsonDetail.getIntValue("id");
				node.name = jsonDetail.getString("name");
				node.desc = jsonDetail.getString("desc");
				node.updatetime = Integer.valueOf(jsonDetail.getString("updatetime"));
				node.userId = jsonDetail.getString("star_id");
				node.thumb = jsonDetail.getString("thumb");
				node.source = jsonDetail.getString("source");
				node.detail = jsonDetail.getString("detail");
				node.redirectType = Integer.valueOf(jsonDetail.getString("redirect_type"));
				node.redirectId = jsonDetail.getString("redirect_id");
				node.redirectText = jsonDetail.getString("redirect_text");
				lstNodes.add(node);
			}
		} catch (Exception e) {
			return null;
		}
		mRe = new Result(true, lstNodes);
		return mRe;
	}
	
	/**
	 * Builds channel recommendations. Each item requires location and path, and a failure on
	 * either returns null for everything. A failure in detail or its media only leaves the item
	 * without a detail attached.
	 */
	public Result parseRecommendChannel(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<RecommendItemNode> lstRecommendItemNodes = new ArrayList<RecommendItemNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");		
			for (int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				RecommendItemNode recommendElem = new RecommendItemNode();
				recommendElem.id = tempObject.getString("id");
				recommendElem.name = tempObject.getString("name");
				recommendElem.type = tempObject.getString("type");
				recommendElem.desc = recommendElem.name;
				recommendElem.thumb = tempObject.getString("thumb");
				recommendElem.categoryType = "channel";
				recommendElem.redirect = tempObject.getIntValue("redirect");
				
				JSONObject locObj = tempObject.getJSONObject("location");
				recommendElem.size = locObj.getString("size");
				
				try {
					JSONObject jsonObj = tempObject.getJSONObject("detail");
					ChannelNode chNode = new ChannelNode();
					// The channel id is read as an int, so a missing id becomes "0".
					chNode.channelId = String.valueOf(jsonObj.getIntValue("id"));
					chNode.categoryId = jsonObj.getString("catid");
					chNode.parentId = chNode.categoryId;
					chNode.name = jsonObj.getString("name");
					chNode.type = jsonObj.getString("type");
					chNode.letter = jsonObj.getString("letter");
					chNode.pic = jsonObj.getString("pic");
					chNode.description = jsonObj.getString("desc");
					chNode.vtag = jsonObj.getString("vtag");
					
					JSONObject mediaInfo = jsonObj.getJSONObject("mediainfo");
					JSONArray mArray1 = mediaInfo.getJSONArray("original");
					chNode.lstOriginal = new ArrayList<String>();

					for (int ji = 0; ji < mArray1.size(); ji++) {
						String ori = (String) mArray1.get(ji);
						ori = ori.trim();
						chNode.lstOriginal.add(ori);
					}
					
					JSONObject tcObj = mediaInfo.getJSONObject("transcode");
					String hls = tcObj.getString("hls");
					hls = hls.trim();
					chNode.mTranscode = hls;
					recommendElem.setDetail(chNode);
				} catch (Exception e) {
				}
				
				JSONArray jsonPath = tempObject.getJSONArray("path");
				int pathSize = jsonPath.size();
				for (int j = pathSize - 1; j >= 0; j--) {
					JSONObject pathObj = jsonPath.getJSONObject(j);
					String name2 = String.valueOf(pathObj.getIntValue("id"));
					String type2 = pathObj.getString("type");
				}
				lstRecommendItemNodes.add(recommendElem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		mRe = new Result(true, lstRecommendItemNodes);
		return mRe;
	}

	/**
	 * Same flow as parseRecommendPodcast, applied to the novel recommendation response.
	 */
	public Result parseRecommendNovel(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<RecommendItemNode> lstRecommendItemNodes = new ArrayList<RecommendItemNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			parseRecommendContent(mArray, lstRecommendItemNodes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		mRe = new Result(true, lstRecommendItemNodes);
		return mRe;
	}
	
	/**
	 * Same mapping as parseNewSearchSuggestion, but the page is always 1 and is not read from the
	 * response.
	 */
	public Result parseNewSearchHotresults(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<Object> list = new ArrayList<Object>();
		Navigation navigation = null;
		
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			
			if(mArray.size() == 0) {
				navigation = new Navigation(0, 20, 0);
				return new Result(true,new ListData(list, navigation));
			}
			
			navigation = new Navigation(1, 20, 0);
			for( int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				String categoryId = tempObject.getString("cid");
				String title = tempObject.getString("name");
				String parentId = tempObject.getString("catid");
				String channel_type = tempObject.getString("type");
				String keyword = tempObject.getString("typekey");
				String region = "";
				if(tempObject.containsKey("catname")) {
					region = tempObject.getString("catname");
				}
				if(keyword.equalsIgnoreCase("channel")) {
					SearchChannel schannel = new SearchChannel("", categoryId, title, channel_type, "电台", "", "", parentId, region);
					list.add(schannel);
				} else if(keyword.equalsIgnoreCase("novel")) {
					SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "小说", "", "", parentId);
					list.add(so);
				} else if(keyword.equalsIgnoreCase("podcast")) {
					SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "播客", "", "", parentId);
					list.add(so);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, new ListData(list, navigation));
		return mRe;
	}
	
	/**
	 * Needs a non-null response, then reports success with no data without reading it.
	 */
	public Result parseSetCheckInStatus(String response) {
		Result mRe = null;
		if (response == null) {
			return mRe;
		}
		return new Result(true, null);
	}
	
	/**
	 * Reads radio channels and turns each frequency text into a whole number scaled by 1000, so
	 * "97.4" becomes "97400". A freq that is not a number returns null for the whole list.
	 */
	public Result parseRadioInfo(String response){
		Result mRe = null;
		if (response == null) {
			return mRe;
		}
		List<RadioChannelNode> lstNodes = new ArrayList<RadioChannelNode>();
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray dataArray = mobj.getJSONArray("data");
			for (int i = 0; i < dataArray.size(); i++) {
				JSONObject jsonDetail = dataArray.getJSONObject(i);
				RadioChannelNode node = new RadioChannelNode();
				node.freq = jsonDetail.getString("freq");
				float frequency = Float.valueOf(node.freq);
				node.freq = String.valueOf(Integer.valueOf((int)(frequency * 1000)));
				node.channelId = String.valueOf(jsonDetail.getIntValue("id"));
				node.channelName = jsonDetail.getString("name");
				lstNodes.add(node);
			}
		} catch (Exception e) {
			return mRe;
		}
		mRe = new Result(true, lstNodes);
		return mRe;
	}
	
	/**
	 * Reads the check-in state from data. pid is read as an int, and todaynum and totalnum become
	 * 0 when missing. Any failure returns null.
	 */
	public Result parseCheckInStatus(String response){
		Result mRe = null;
		if (response == null) {
			return mRe;
		}
		CheckInNode checkInNode = new CheckInNode();
		try {
			JSONObject jsonobj = (JSONObject) JSON.parse(response);
			JSONObject mobj = jsonobj.getJSONObject("data");
			checkInNode.date = mobj.getString("date");
			checkInNode.pid = String.valueOf(mobj.getIntValue("pid"));
			checkInNode.name = mobj.getString("name");
			checkInNode.type = mobj.getString("type");
			checkInNode.todaynum = mobj.getIntValue("todaynum");
			checkInNode.totalnum= mobj.getIntValue("totalnum");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, checkInNode);
		return mRe;
	}
	
	/**
	 * Each data entry becomes a ListData titled with its name. The type of each item, not typekey,
	 * picks the result class. Items of other types are skipped, and an entry with none left is
	 * dropped.
	 */
	public Result parseNewSearchRecommend(String response) {
		Result mRe = null;
		if (response == null)
			return mRe;
		
		List<ListData> list = new ArrayList<ListData>();
		
		try {
			JSONObject mobj = (JSONObject) JSON.parse(response);
			JSONArray mArray = mobj.getJSONArray("data");
			
			if(mArray.size() == 0) {
				return new Result(true,list);
			}
			
			for( int i = 0; i < mArray.size(); i++) {
				JSONObject tempObject = mArray.getJSONObject(i);
				JSONArray mArray2 = tempObject.getJSONArray("items");
				List<Object> rlist = new ArrayList<Object>();
				Navigation navigation = null;
				// The navigation total is the number of items in the group before unknown types
				// are filtered out, so it can exceed the number of results kept.
				navigation = new Navigation(1, 20, mArray2.size());
				ListData ld = new ListData(null, navigation);
				ld.setTitle(tempObject.getString("name"));
				for( int j = 0; j < mArray2.size(); j++) {
					JSONObject tempObject2 = mArray2.getJSONObject(j);
					String categoryId = tempObject2.getString("cid");
					String title = tempObject2.getString("name");
					String parentId = tempObject2.getString("catid");
					String channel_type = tempObject2.getString("type");
					String region = "";
					if(tempObject2.containsKey("catname")) {
						region = tempObject2.getString("catname");
					}
					
					if(channel_type.equalsIgnoreCase("channel")) {
						SearchChannel schannel = new SearchChannel("", categoryId, title, channel_type, "电台", "", "", parentId, region);
						rlist.add(schannel);
					} else if(channel_type.equalsIgnoreCase("novel")) {
						SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "小说", "", "", parentId);
						rlist.add(so);
					} else if(channel_type.equalsIgnoreCase("podcast")) {
						SearchOndemand so = new SearchOndemand("", categoryId, title, channel_type, "播客", "", "", parentId);
						rlist.add(so);
					} 
				}
				if(rlist.size() > 0) {
					ld.data = rlist;
					list.add(ld);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		mRe = new Result(true, list);
		return mRe;
	}
}
