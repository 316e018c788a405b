/*
 * Represents a channel-level program that extends SetsProgram with channel metadata such as
 * frequency, logos and FM flags. Its program set group may only be a ProgramSchedule; the raw
 * setter stores null for any other type and recomputes the program type each time. Copying goes
 * through setProgram: the base fields first, then the schedule, then the channel fields, and clone
 * uses this path. Equality depends only on a case-insensitive programId.
 */
package fm.qingting.qtradio.model;

public class ChannelProgram extends SetsProgram
{
    public String keywords = "";
    public String type = "";
    public String emptyFlag = "";
    public String pic = "";
    public String bglogo = "";
    public int favoriteCount = 0;

    public String freq = "";
    public String vtag = "";
    public String wid = "";
    private long reservationTime = 0;
    public boolean isSupportfm = false;
    public boolean isFM = false;
    public boolean isRealFM = false;
    public String letter = "";

    public ChannelProgram()
    {

        this.programType = 0;
    }

    /**
     * Sets only name and programId; programType is not set here, unlike in the no-argument
     * constructor.
     */
    public ChannelProgram(String title, String programId)
    {
        this.name = title;
        this.programId = programId;
    }

    public ProgramSetGroup<ProgramSet> getProgramSetGroup3()
    {
        return null;
    }

    @Override
    public ProgramSchedule getProgramSetGroup()
    {
        // The cast holds as long as the group is set only through the setters below, which store
        // either a ProgramSchedule or null.
        return (ProgramSchedule) programSetGroup;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setProgramSetGroup(ProgramSetGroup programSetGroup)
    {
        if (programSetGroup instanceof ProgramSchedule)
        {
            // Passes to the typed overload, which also calls setProgramType, so a valid schedule
            // recomputes the type twice.
            setProgramSetGroup((ProgramSchedule) programSetGroup);
        }
        else
        {
            // 类型不正确
            this.programSetGroup = null;
        }
        // 设置ProgramType
        setProgramType(this.programSetGroup);
    }

    public void setProgramSetGroup(ProgramSchedule programSchedule)
    {
        this.programSetGroup = programSchedule;
        setProgramType(this.programSetGroup);
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (this.programId == null)
        {
            return false;
        }
        if (object instanceof ChannelProgram)
        {
            ChannelProgram program = (ChannelProgram) object;

            if (this.programId.equalsIgnoreCase(program.programId))
                return true;
        }

        return false;
    }

    @Override
    public ChannelProgram clone()
    {
        ChannelProgram clone = new ChannelProgram();
        clone.setProgram(this);
        return clone;
    }

    @Override
    public void setProgram(Program program)
    {
        if (program instanceof ChannelProgram)
        {
            setProgram((ChannelProgram) program);
        }
        else
        {
            super.setProgram(program);
        }
    }

    /**
     * The schedule object is shared with the source rather than copied. reservationTime is not
     * copied, so a clone keeps 0.
     */
    public void setProgram(ChannelProgram channelProgram)
    {
        super.setProgram(channelProgram);
        setProgramSetGroup(channelProgram.getProgramSetGroup());
        this.keywords = channelProgram.keywords;
        this.type = channelProgram.type;
        this.emptyFlag = channelProgram.emptyFlag;
        this.pic = channelProgram.pic;
        this.favoriteCount = channelProgram.favoriteCount;

        this.available = channelProgram.available;

        // 频率
        this.freq = channelProgram.freq;
        this.vtag = channelProgram.vtag;
        this.wid = channelProgram.wid;
        this.bglogo = channelProgram.bglogo;

        this.isFM = channelProgram.isFM;
        this.isSupportfm = channelProgram.isSupportfm;
        this.isRealFM = channelProgram.isRealFM;

        this.letter = channelProgram.letter;
    }

    /**
     * Stores "" for null and trims otherwise, so getLetter never sees a null through this path.
     */
    public void setLetter(String letter)
    {

        if (letter == null)
        {
            this.letter = "";
        }
        else
        {
            this.letter = letter.trim();
        }

    }

    /**
     * Spaces become hyphens, so "a b c" returns "a-b-c".
     */
    public String getLetter()
    {
        return this.letter.replaceAll(" ", "-");
    }
}
