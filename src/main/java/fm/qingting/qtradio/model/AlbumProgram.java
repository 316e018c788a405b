/*
 * Extends a channel program with album and on-demand ids, marking it as programType 1 and not FM.
 * Copying goes through setProgram, which picks the AlbumProgram overload when the argument is one,
 * so the album fields and schedule group come along; clone builds on that. Equality needs a
 * non-null programId but then compares only albumId and onDemandId, ignoring case.
 */
package fm.qingting.qtradio.model;

public class AlbumProgram extends ChannelProgram {
    public String albumId;

    public String onDemandId;
    public AlbumElement albumElement;

    public AlbumProgram() {
        super();
        programType = 1;
        isFM = false;
        isSupportfm = false;
    }

    public void addAlbumElement(AlbumElement elem) {
        albumElement = elem;
    }

    /**
     * Unlike the no-argument constructor, programType is not set here.
     */
    public AlbumProgram(String name, String UrlId) {
        super();
        this.name = name;
        this.programId = UrlId;
        isFM = false;
        isSupportfm = false;
    }

    @Override
    public void setProgramSetGroup(ProgramSetGroup programSetGroup) {
        if (programSetGroup instanceof ProgramSchedule) {
            setProgramSetGroup((ProgramSchedule) programSetGroup);
        } else {
            this.programSetGroup = null;
        }
        setProgramType(this.programSetGroup);
    }

    @Override
    public void setProgramSetGroup(ProgramSchedule programSchedule) {
        this.programSetGroup = programSchedule;
        setProgramType(this.programSetGroup);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        // Each id must be null on both sides or non-null on both; when set they compare ignoring
        // case, so albumId "A1" matches "a1" while "A1" against null is unequal. programId is not
        // compared beyond this null check.
        if (this.programId == null) {
            return false;
        }

        if (object instanceof AlbumProgram) {
            AlbumProgram cp = (AlbumProgram) object;
            if ((this.albumId != null) || (cp.albumId != null)) {
                if ((this.albumId == null) && (cp.albumId != null)) {
                    return false;
                }
                if ((this.albumId != null) && (cp.albumId == null)) {
                    return false;
                }
            }
            if ((this.onDemandId != null) || (cp.onDemandId != null)) {
                if ((this.onDemandId == null) && (cp.onDemandId != null)) {
                    return false;
                }
                if ((this.onDemandId != null) && (cp.onDemandId == null)) {
                    return false;
                }
            }
            return (this.albumId == null || this.albumId.equalsIgnoreCase(cp.albumId))
                    && (this.onDemandId == null || this.onDemandId.equalsIgnoreCase(cp.onDemandId));
        }

        return false;
    }

    @Override
    public AlbumProgram clone() {
        // Copies through setProgram, so albumElement is the same object in both programs.
        AlbumProgram p = new AlbumProgram();
        p.setProgram(this);
        return p;
    }


    @Override
    public void setProgram(Program program) {
        if (program instanceof AlbumProgram) {
            setProgram((AlbumProgram) program);
        } else {
            super.setProgram(program);
        }
    }

    /**
     * The super copy runs first, then the schedule group goes through the type-checking overload
     * above.
     */
    public void setProgram(AlbumProgram channelProgram) {
        super.setProgram(channelProgram);
        setProgramSetGroup(channelProgram.getProgramSetGroup());
        this.albumId = channelProgram.albumId;
        this.onDemandId = channelProgram.onDemandId;
        this.albumElement = channelProgram.albumElement;
    }
}
