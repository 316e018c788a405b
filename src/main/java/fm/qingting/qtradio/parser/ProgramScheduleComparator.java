package fm.qingting.qtradio.parser;

import fm.qingting.qtradio.model.ProgramNode;

import java.util.Comparator;

/**
 * Orders a day's programs by broadcast time ("HH:mm"), earliest first; "7:05" comes before
 * "10:00". A program without a time sorts first.
 */
public class ProgramScheduleComparator implements Comparator<ProgramNode> {

	@Override
	public int compare(ProgramNode a, ProgramNode b) {
		return minutes(a.broadcastTime) - minutes(b.broadcastTime);
	}

	private static int minutes(String time) {
		if (time == null)
			return -1;
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0].trim()) * 60
				+ (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
	}
}
