/*
 * Time-based schedule of RadioProgram entries that finds the current program from the wall clock.
 * The time is taken as milliseconds divided by 1000 and compared with each program's startTime and
 * endTime. The last match is cached with its time window, so lookups inside that window skip the
 * scan. A programType of 0 makes the index follow the clock; any other value keeps the stored
 * programSetIndex.
 */
package fm.qingting.qtradio.model;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ProgramSchedule extends ProgramSetGroup<RadioProgram> {
    public int startTime;
    public int endTime;
    public String imageSource;

    @Override
    public List<RadioProgram> getProgramSets() {
        return programSets;
    }

    @Override
    public void setProgramSets(List<RadioProgram> sets) {
        programSets = sets;
        // Clears the cache because the cached index and window belong to the old list.
        indexCache = -1;
    }

    @Override
    public int getProgramSetIndex() {
        Calendar c = Calendar.getInstance();
        long ticks = c.getTimeInMillis();
        // Converts milliseconds to seconds to match program times and stores the result, which is
        // -1 when no program covers the current time.
        programSetIndex = getProgramSetIndex((int) (ticks / 1000));
        return programSetIndex;
    }

    public int getProgramSetIndexV2() {
        if (programType == 0) {
            Calendar c = Calendar.getInstance();
            long ticks = c.getTimeInMillis();
            programSetIndex = getProgramSetIndex((int) (ticks / 1000));
            return programSetIndex;
        } else {
            return programSetIndex;
        }
    }

    @Override
    public void setProgramSetIndex(int index) {
        programSetIndex = verifyProgramSetIndex(index);
    }

    @Override
    public void addProgramSet(RadioProgram set) {
        programSets.add(set);
    }

    @Override
    public RadioProgram getProgramSet() {
        // For a non-zero type, a negative index becomes 0 first; for type 0 the index is
        // recomputed from the clock.
        if (programType != 0) {
            if (programSetIndex < 0) {
                setProgramSetIndex(0);
            }
        } else {
            getProgramSetIndex();
        }

        if (programSets != null && programSetIndex >= 0 && programSetIndex < programSets.size()) {
            return programSets.get(programSetIndex);
        } else {
            return null;
        }
    }

    @Override
    public RadioProgram getProgramSet(int index) {
        if (programSets != null && index >= 0 && index < programSets.size()) {
            return programSets.get(index);
        } else {
            return null;
        }
    }

    @Override
    public RadioProgram getPreviousProgramSet() {
        RadioProgram set = null;
        // Uses the clock-based index whatever programType is. The result is null at index 0 or
        // when no program is current.
        int index = getProgramSetIndex();
        if (index >= 0) {
            index--;
            if (index >= 0) {
                set = programSets.get(index);
            }
        }
        return set;
    }

    @Override
    public RadioProgram getNextProgramSet() {
        RadioProgram set = null;
        // Null when no program is current or the current program is the last one.
        int index = getProgramSetIndex();
        if (index >= 0) {
            index++;
            if (index < programSets.size()) {
                set = programSets.get(index);
            }
        }
        return set;
    }

    @Override
    public int getProgramSetCount() {
        if (programSets == null) {
            return 0;
        }
        return programSets.size();
    }

    @Override
    public boolean isSetsOfProgram(Program program) {
        if (programId != null && program != null && programId.equalsIgnoreCase(program.programId)) {
            return true;
        }
        return false;
    }

    @Override
    protected int verifyProgramSetIndex(int index) {
        // verify index
        if (programSets == null) {
            return 0;
        } else if (index < programSets.size()) {
            if (index < 0) {
                index = 0;
            }
        } else {
            index = programSets.size();
        }
        return index;
    }

    private int startTimeCache = -1;
    private int endTimeCache = -1;
    private int indexCache = -1;

    public int getProgramSetIndex(int time) {
        // Reuses the cache while time stays in the half-open window [startTimeCache,
        // endTimeCache); a cached window of 3600 to 7200 answers time 5000 without scanning.
        if ((indexCache < 0) || (time < startTimeCache) || (time >= endTimeCache)) {
            int pos = 0;
            for (Iterator<RadioProgram> iter = programSets.iterator(); iter.hasNext(); pos++) {
                RadioProgram item = iter.next();
                // The first program whose half-open window holds the time wins. If none matches,
                // -1 is returned and the old cache is left in place.
                if (item.startTime <= time && item.endTime > time) {
                    indexCache = pos;
                    startTimeCache = item.startTime;
                    endTimeCache = item.endTime;
                    return pos;
                }
            }
            return -1;
        }
        return indexCache;
    }

    public void setScheduleStartTime(int time) {
        startTime = time;
    }

    public void setScheduleEndTime(int time) {
        // Besides recording endTime, sets the last program to end at the same time, so the
        // schedule's tail has no gap; an empty list only sets endTime.
        RadioProgram lastProgram = null;
        if (programSets.size() == 0) {
            lastProgram = null;
        } else {
            lastProgram = programSets.get(programSets.size() - 1);
        }
        if (lastProgram != null)
            lastProgram.endTime = time;

        endTime = time;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof ProgramSchedule) {
            // Once the other object is known to be a ProgramSchedule, equality is left to the
            // parent class.
            return super.equals(object);
        }
        return false;
    }

}
