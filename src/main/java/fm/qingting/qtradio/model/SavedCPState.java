/*
 * Holds a program category, a channel program and a page number together; the constructor sets all
 * three public, mutable fields once.
 */
package fm.qingting.qtradio.model;

public class SavedCPState {
    public ProgramCategory programCategory;
    public ChannelProgram channelProgram;
    public int page;

    public SavedCPState(ProgramCategory _pc, ChannelProgram _channelProgram, int _page) {
        programCategory = _pc;
        channelProgram = _channelProgram;
        page = _page;
    }
}
