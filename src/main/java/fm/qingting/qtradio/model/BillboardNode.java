/*
 * Billboard node owning a program schedule list keyed by latestperiod_tagid. restoreVirtualProgram
 * fills that schedule from the database once per instance. An "AVPS" update with a matching
 * channelId replaces the schedule, re-parents every program to this billboard, links the programs
 * into one sibling chain and hands the schedule to InfoManager's data-store handler.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import java.util.List;

public class BillboardNode extends Node {
    public String id;
    public String name;
    public String desc;
    public String thumb;
    public String latestperiod_tagid;
    public String latestperiod;
    public transient ProgramsScheduleListNode mProgramsScheduleNode;
    /**
     * Set before the restore runs, so a second call returns false without retrying, even if the
     * first call found nothing.
     */
    private transient boolean hasRestoreVirtualProgram = false;

    public BillboardNode() {
        super();
        nodeName = "billboard";
    }

    public boolean restoreVirtualProgram() {
        boolean hasContent = false;
        if (!hasRestoreVirtualProgram) {

            hasRestoreVirtualProgram = true;
            if (this.mProgramsScheduleNode == null) {
                // Created on first use with its channelId set to latestperiod_tagid; an existing
                // schedule is restored as is, keeping whatever channelId it already has.
                this.mProgramsScheduleNode = new ProgramsScheduleListNode(1);
                this.mProgramsScheduleNode.parent = this;
                this.mProgramsScheduleNode.channelId = this.latestperiod_tagid;
                hasContent = this.mProgramsScheduleNode.restoreVirtualProgramFromDB();
            } else {
                hasContent = this.mProgramsScheduleNode.restoreVirtualProgramFromDB();
            }
        }

        return hasContent;
    }

    @Override
    public void onNodeUpdated(Node p, String returnNodeType) {
        if (p == null)
            return;
        if (returnNodeType.equalsIgnoreCase("AVPS") == true) {
            if (p == null) {
                return;
            } else {
                ProgramsScheduleListNode programsScheduleNode = (ProgramsScheduleListNode) p;
                // Schedules for another tag are ignored; the match ignores case.
                if (programsScheduleNode.channelId != null
                        && programsScheduleNode.channelId.equalsIgnoreCase(this.latestperiod_tagid)) {
                    this.mProgramsScheduleNode = programsScheduleNode;
                    this.mProgramsScheduleNode.parent = this;
                    // prog carries the last program across sublists, so the last program of one
                    // sublist links to the first of the next: sublists [a,b] and [c] give a to b
                    // to c.
                    Node prog = null;
                    // 串联所有节目的前后兄弟关系
                    for (int i = 0; i < mProgramsScheduleNode.mLstProgramsScheduleNodes.size(); i++) {
                        for (int j = 0; j < mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.size(); j++) {
                            mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).parent = this;
                            if (prog != null) {
                                prog.nextSibling = mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j);
                                mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j).prevSibling = prog;
                            }
                            prog = mProgramsScheduleNode.mLstProgramsScheduleNodes.get(i).mLstPrograms.get(j);
                        }
                    }
                    // The data-store handler receives the whole schedule as obj under message code
                    // 5.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = this.mProgramsScheduleNode;
                    InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onNodeUpdated(List<Node> lstNode, String returnNodeType) {
        if (lstNode == null) {
            return;
        }
        if (lstNode.size() == 0) {

        }
    }

}
