/*
 * Supplies a channel's program list centred on a given moment, served from a small in-memory cache
 * of weekly schedules or fetched asynchronously when absent. A "getprogramschedule" command either
 * completes at once from the cache or registers a pending request with DataManager, whose reply
 * arrives in onRecvResult. Both paths pass through updateCache and then getSchedules, which maps
 * the weekly template onto real timestamps and returns a trimmed copy.
 */
package fm.qingting.qtradio.data;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.IResultRecvHandler;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.ProgramSchedule;
import fm.qingting.qtradio.model.RadioProgram;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProgramScheduleDS implements IDataSource, IResultRecvHandler {
    private static ProgramScheduleDS instance;
    /**
     * Least-recently-used limit: after an insert or touch, the oldest entries are dropped until at
     * most 10 remain.
     */
    private final int MAX_CACHE = 10;
    /**
     * Seconds in one week, used to move program copies into the previous or next week when the
     * window wraps past either end of the list.
     */
    private final int WEEK_SECONDS = 7 * 24 * 60 * 60;

    /**
     * Keyed by programId; cacheLink keeps the same objects ordered oldest first, and the two must
     * be changed together in updateCache.
     */
    private Map<String, ProgramSchedule> cache;
    private LinkedList<ProgramSchedule> cacheLink;
    /**
     * Links each outstanding DataManager request to the token returned to the caller, so the reply
     * can be delivered through it.
     */
    private Map<IResultToken, DataToken> requestHolder;

    private ProgramScheduleDS() {
        cache = new HashMap<String, ProgramSchedule>();
        cacheLink = new LinkedList<ProgramSchedule>();
        requestHolder = new HashMap<IResultToken, DataToken>();
    }

    public static synchronized ProgramScheduleDS getInstance() {
        if (instance == null) {
            instance = new ProgramScheduleDS();
        }
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "ProgramSchedule";
    }

    @SuppressWarnings("unchecked")
    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        DataToken dt = new DataToken();
        dt.setDataInfo(command);
        dt.setDataRecvHandler(eventHandler);
        // Any other command yields a null token.
        if (command.getCurrentCommand().equalsIgnoreCase("getprogramschedule")) {
            String id = (String) command.getParam().get("channelid");
            int time = Integer.parseInt((String) command.getParam().get("time"));
            // A cache hit fills the token with data before it is returned, matching what
            // isSynchronous reports.
            if (cache.containsKey(id)) {
                ProgramSchedule programSchedule = cache.get(id);
                updateCache(programSchedule);
                dt.setData(new Result(true, getSchedules(programSchedule, time)));
            } else {
                // Not cached: request the whole week's schedule asynchronously
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("channelid", id);
                param.put("day", "1,2,3,4,5,6,7");
                IResultToken rt = DataManager.getInstance().getData("week_program_schedule", this, param);
                requestHolder.put(rt, dt);
            }
        } else {
            dt = null;
        }
        return dt;
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    /**
     * Tells the framework the command completes immediately exactly when the channel id is already
     * a key in the cache.
     */
    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        String id = (String) param.get("channelid");
        return cache.containsKey(id);
    }

    // Moves the schedule to the most recently used position and evicts the oldest entries
    private void updateCache(ProgramSchedule programSchedule) {
        // cacheLink.remove relies on the element's equality, so a touched entry is moved to the
        // tail instead of appearing twice.
        if (cache.containsKey(programSchedule.programId)) {
            cacheLink.remove(programSchedule);
        } else {
            cache.put(programSchedule.programId, programSchedule);
        }
        cacheLink.add(programSchedule);
        while (cacheLink.size() > MAX_CACHE) {
            ProgramSchedule firstProgramSchedule = cacheLink.removeFirst();
            cache.remove(firstProgramSchedule.programId);
        }
    }

    // Builds a window of programs around the given time from the weekly schedule
    private ProgramSchedule getSchedules(ProgramSchedule programSchedule, int time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        // Calendar numbers Sunday as 1, so after the decrement Sunday is 0 and Saturday 6.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (--dayOfWeek < 0) {
            dayOfWeek = 6;
        }
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        // Seconds elapsed since the start of the week
        int scheduleTime = (dayOfWeek * 24 * 60 * 60 + hours * 60 * 60 + minutes * 60 + seconds);
        // Seconds-since-week-start of the same moment one day earlier.
        int lastScheduleTime = scheduleTime - 24 * 60 * 60;
        // Epoch seconds of the start of this week, added to template start times to turn them into
        // real timestamps.
        int timeOffset = time - scheduleTime;

        calendar.setTimeInMillis(timeOffset * 1000L);

        List<RadioProgram> allSchedules = programSchedule.getProgramSets();
        Iterator<RadioProgram> iter = allSchedules.iterator();
        int index = 0;
        int lastDayIndex = 0;
        boolean first = true;
        // Leaves index at the first program starting after now (total if none) and lastDayIndex at
        // the first starting within the past day.
        while (iter.hasNext()) {
            RadioProgram schedule = iter.next();
            if (schedule.startTime > lastScheduleTime && first) {
                lastDayIndex = index;
                first = false;
            }
            if (schedule.startTime > scheduleTime) {
                break;
            }
            index++;
        }

        int total = allSchedules.size();
        int indexOffset = index - lastDayIndex;
        // Chooses how many programs precede index. With index 20 and lastDayIndex 12 the gap 8 is
        // under 15, so the window starts at 5 with offset 15. A gap over 30 keeps only 30;
        // otherwise the window starts at lastDayIndex. startIndex may go negative.
        if (index - lastDayIndex > 30) {
            index -= 30;
            indexOffset = 30;
        } else if (index - lastDayIndex < 15) {
            index -= 15;
            indexOffset = 15;
        } else {
            index = lastDayIndex;
        }
        int startIndex = index;
        index = index % total;
        if (index < 0) {
            index += total;
        }
        ProgramSchedule newProgramSchedule = new ProgramSchedule();
        newProgramSchedule.programId = programSchedule.programId;
        newProgramSchedule.name = programSchedule.name;
        newProgramSchedule.imageSource = programSchedule.imageSource;
        newProgramSchedule.description = programSchedule.description;

        int pos = 0;
        int i;
        // Runs indexOffset + 17 times; with offset 15 and start 5 that covers template entries 5
        // to 36.
        for (i = 0; i < (indexOffset + 17); i++) {
            int rawIndex = startIndex + i;
            int scheduleIndex = rawIndex % total;
            if (scheduleIndex < 0) {
                scheduleIndex += total;
            }
            // Example: total 50 and rawIndex -12 give scheduleIndex 38 and weekOffset of minus one
            // week, so entries before the list start are taken from the previous week.
            int weekOffset = (rawIndex - scheduleIndex) / total * WEEK_SECONDS;
            RadioProgram radioProgram = new RadioProgram(allSchedules.get(scheduleIndex));
            radioProgram.startTime += timeOffset + weekOffset;
            calendar.setTimeInMillis(radioProgram.startTime * 1000L);
            newProgramSchedule.setScheduleEndTime(radioProgram.startTime);
            // The final iteration adds no program; its start time is only recorded as the schedule
            // end time.
            if (i < (indexOffset + 16)) {
                radioProgram.index = pos;
                pos++;
                newProgramSchedule.addProgramSet(radioProgram);
            }
        }
        // Each program ends where the next one starts
        int lastIndex = indexOffset + 15;
        // The last added program keeps its own endTime; each earlier one is set to end where its
        // successor starts.
        int tempEndTime = newProgramSchedule.getProgramSets().get(lastIndex).endTime;
        for (i = lastIndex; i >= 0; i--) {
            RadioProgram radioProgram = newProgramSchedule.getProgramSets().get(i);
            radioProgram.endTime = tempEndTime;
            tempEndTime = radioProgram.startTime;
        }
        return newProgramSchedule;
    }

    @Override
    public void onRecvResult(Result result, Object source, IResultToken resultToken, Object param) {
        // The pending entry is removed on both success and failure.
        DataToken dt = requestHolder.remove(resultToken);
        DataCommand dc = (DataCommand) dt.getDataInfo();
        if (result.getSuccess()) {
            ProgramSchedule programSchedule = (ProgramSchedule) result.getData();
            updateCache(programSchedule);
            // The window is built from the time in the original command, not from anything in the
            // reply.
            String timeStr = (String) dc.getParam().get("time");
            int time = Integer.parseInt(timeStr);
            ProgramSchedule newProgramSchedule = getSchedules(programSchedule, time);
            dt.dispatchDataEvent(new Result(true, newProgramSchedule), this, dc);
        } else {
            dt.dispatchErrorEvent(result.getCode(), result.getMessage(), this, dc);
        }
    }
}
